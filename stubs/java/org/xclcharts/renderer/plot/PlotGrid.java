/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

public class PlotGrid {
	private Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean horizontalLinesVisible, verticalLinesVisible;

	public void showHorizontalLines() {
		horizontalLinesVisible = true;
	}

	public boolean isShowHorizontalLines() {
		return horizontalLinesVisible;
	}

	/**
	 * Only recorded; render in this stub draws no vertical lines, unlike XCL-Charts.
	 */
	public void showVerticalLines() {
		verticalLinesVisible = true;
	}

	public Paint getHorizontalLinePaint() {
		return horizontalLinePaint;
	}

	public Paint getVerticalLinePaint() {
		return verticalLinePaint;
	}
}
