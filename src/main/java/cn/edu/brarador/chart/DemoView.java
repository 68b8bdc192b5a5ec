/*
 * Abstract base for chart views: onDraw passes the canvas to the subclass's render, and bindChart
 * lets a subclass return its XChart objects. getBarLnDefaultSpadding converts 40, 20, 20 and 40 dp
 * to pixels for the current screen density.
 */
package cn.edu.brarador.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XChart;

/**
 * Base of the XCL chart views: drawing goes to render(Canvas).
 */
public abstract class DemoView extends View {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Default paddings in px as {left, top, right, bottom}.
	 */
	protected int[] getBarLnDefaultSpadding() {
		return new int[] { DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 20),
				DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 40) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	public abstract void render(Canvas canvas);

	public abstract List<XChart> bindChart();
}
