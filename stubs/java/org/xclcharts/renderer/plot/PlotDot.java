/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.plot;

public class PlotDot {
	private float dotRadius;

	public void setDotRadius(float radius) {
		dotRadius = radius;
	}
}
