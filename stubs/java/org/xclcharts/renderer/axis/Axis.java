/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

public class Axis {
	private Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean tickMarksVisible = true;

	public Paint getAxisPaint() {
		return axisPaint;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public void hideTickMarks() {
		tickMarksVisible = false;
	}
}
