/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLine;

public class LineData {
	private String label;
	private List<Double> dataSet;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PlotLine plotLine = new PlotLine();
	private XEnum.LineStyle lineStyle = XEnum.LineStyle.SOLID;

	public LineData(String label, List<Double> dataSet, int color) {
		this.label = label;
		this.dataSet = dataSet;
		linePaint.setColor(color);
	}

	public List<Double> getLinePoint() {
		return dataSet;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public PlotLine getPlotLine() {
		return plotLine;
	}

	/**
	 * Stores the style but nothing reads it; XCL-Charts draws the line with it.
	 */
	public void setLineStyle(XEnum.LineStyle style) {
		lineStyle = style;
	}
}
