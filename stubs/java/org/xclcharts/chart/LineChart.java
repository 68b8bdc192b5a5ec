/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.chart;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.PlotGrid;

public class LineChart extends XChart {
	private DataAxis dataAxis = new DataAxis();
	private CategoryAxis categoryAxis = new CategoryAxis();
	private PlotGrid plotGrid = new PlotGrid();
	private List<String> categories = new ArrayList<String>();
	private List<LineData> dataSource = new ArrayList<LineData>();
	private boolean lineAxisIntersectVisible = true;

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<LineData> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Empty here, so custom lines are dropped; XCL-Charts draws them on the plot.
	 */
	public void setCustomLines(List<CustomLineData> customLines) {
	}

	public void setLineAxisIntersectVisible(boolean visible) {
		lineAxisIntersectVisible = visible;
	}

	private float y(double value, float bottom, float h) {
		return (float) (bottom - value / dataAxis.getAxisMax() * h);
	}

	/**
	 * Draws only horizontal grid lines and the data lines, with no axes or labels, which
	 * XCL-Charts draws as well.
	 */
	@Override
	public void render(Canvas canvas) {
		float left = paddingLeft, top = paddingTop, right = width - paddingRight, bottom = height - paddingBottom;
		float w = right - left, h = bottom - top;
		double max = dataAxis.getAxisMax(), step = dataAxis.getAxisSteps();
		if (w <= 0 || h <= 0 || max <= 0) {
			return;
		}
		if (plotGrid.isShowHorizontalLines() && step > 0) {
			for (double v = 0; v <= max; v += step) {
				canvas.drawLine(left, y(v, bottom, h), right, y(v, bottom, h), plotGrid.getHorizontalLinePaint());
			}
		}
		float dx = categories.size() > 1 ? w / (categories.size() - 1) : 0;
		for (LineData line : dataSource) {
			List<Double> values = line.getLinePoint();
			for (int i = 1; i < values.size() && i < categories.size(); i++) {
				canvas.drawLine(left + (i - 1) * dx, y(values.get(i - 1), bottom, h),
						left + i * dx, y(values.get(i), bottom, h), line.getLinePaint());
			}
		}
	}
}
