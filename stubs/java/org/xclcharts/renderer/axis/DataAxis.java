/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.axis;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis extends Axis {
	private double axisMax, axisSteps, detailModeSteps;
	private IFormatterTextCallBack labelFormatter;
	private boolean visible, labelsVisible;

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	public void setDetailModeSteps(double steps) {
		detailModeSteps = steps;
	}

	/**
	 * Never called here; XCL-Charts formats the axis labels with it.
	 */
	public void setLabelFormatter(IFormatterTextCallBack callBack) {
		labelFormatter = callBack;
	}

	public void show() {
		visible = true;
	}

	public void showAxisLabels() {
		labelsVisible = true;
	}
}
