/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.plot;

public class PlotLine {
	private PlotDot plotDot = new PlotDot();

	public PlotDot getPlotDot() {
		return plotDot;
	}
}
