/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer;

import android.graphics.Canvas;

public abstract class XChart {
	protected float width, height;
	protected float paddingLeft, paddingTop, paddingRight, paddingBottom;
	protected int borderWidth;

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
	}

	public abstract void render(Canvas canvas);
}
