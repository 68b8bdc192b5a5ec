/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.chart;

import android.graphics.Paint;

public class CustomLineData {
	private String label;
	private double value;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomLineData(String label, double value, int color) {
		this.label = label;
		this.value = value;
		linePaint.setColor(color);
	}

	public double getValue() {
		return value;
	}

	public Paint getLinePaint() {
		return linePaint;
	}
}
