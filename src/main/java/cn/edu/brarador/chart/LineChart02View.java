/*
 * An Android view that draws one XCL-Charts line chart with 26 category slots and four fixed
 * series, then reveals the series one by one from a background thread. Each constructor calls
 * initView. initView fills the labels, builds the series and their per-index averages, configures
 * axes and grid, and starts a thread. That thread runs chartAnimation, which every 150 ms hands
 * the chart a growing prefix of the series and posts a redraw. render draws whatever data source
 * was last set. add appends a series under the chartData lock and replays the animation on a new
 * thread.
 */
package cn.edu.brarador.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;

/**
 * The view is its own Runnable, so each new Thread(this) replays chartAnimation.
 */
public class LineChart02View extends DemoView implements Runnable {
	private String TAG = "LineChart02View";
	private LineChart chart = new LineChart();
	private LinkedList<String> labels = new LinkedList<String>();
	/**
	 * Shared between the constructing thread, add and the animation threads; add and
	 * chartAnimation both synchronize on this list itself.
	 */
	private LinkedList<LineData> chartData = new LinkedList<LineData>();

	private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();
	List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
	/**
	 * Per-index averages filled once in chartDataSet; the getters return these live lists, not
	 * copies.
	 */
	private LinkedList<Double> dataSeriesH = new LinkedList<Double>();
	private LinkedList<Double> dataSeriesL = new LinkedList<Double>();
	private LinkedList<Double> dataSeriesA = new LinkedList<Double>();

	public LineChart02View(Context context) {
		super(context);
		initView();
	}

	public LineChart02View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LineChart02View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {

		// Labels are filled first because chartRender passes this same list to setCategories. The
		// four series must exist before the thread starts, so the animation counts all of them.
		chartLabels();
		chartDataSet();
		chartDesireLines();
		chartRender();

		// 启动线程
		new Thread(this).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 图所占范围大小
		super.onSizeChanged(w, h, oldw, oldh);
		// Without this call the chart would not follow the view's actual width and height.
		chart.setChartRange(w, h);
	}

	public void add(LineData lineData) {
		synchronized (chartData) {
			// The new series is not folded into the average lists, which keep only the original
			// four.
			chartData.add(lineData);
		}
		// Each call starts another thread, which rebuilds the display from the first series, now
		// including this one.
		new Thread(this).start();
	}
	private void chartRender() {
		try {
			// 设置图表的内边距
			int[] ltrb = getBarLnDefaultSpadding();
			// Only the left padding is replaced, with 45 dp converted to pixels; the other three
			// sides keep the defaults from getBarLnDefaultSpadding.
			chart.setPadding(DensityUtil.dip2px(getContext(), 45), ltrb[1], ltrb[2], ltrb[3]);
			chart.setCategories(labels);
			chart.setBorderWidth(1);
			// Steps of 20 up to 220 leave headroom above the largest series value, 140.
			chart.getDataAxis().setAxisMax(220);
			chart.getDataAxis().setAxisSteps(20);
			chart.getDataAxis().setDetailModeSteps(1);

			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().showHorizontalLines();
			// 线 宽度
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.3f);
			// 线 颜色 (整个网格的线条)
			chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.parseColor("#F2F2F2"));
			chart.getPlotGrid().getVerticalLinePaint().setColor(Color.parseColor("#F2F2F2"));
			chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.3f);

			// y轴的线 宽度
			chart.getDataAxis().getAxisPaint().setStrokeWidth(0.0f);
			// y轴的小刻度线
			chart.getDataAxis().getTickMarksPaint().setStrokeWidth(0.0f);

			chart.getDataAxis().hideTickMarks();

			// x轴的线 宽度
			chart.getCategoryAxis().getAxisPaint().setStrokeWidth(2.0f);
			// x轴的刻度
			chart.getCategoryAxis().hideTickMarks();

			// 设定y轴数据标签格式
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
				// Rounds each axis label to a whole number, so "120.0" is shown as "120".
				public String textFormatter(String value) {
					// 返回自定义格式的数据
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(tmp);
				}
			});

			// 是否将单轴线纵向扩展到整个图形
			chart.setLineAxisIntersectVisible(false);

		} catch (Exception e) {
			// Any setup exception is only logged, so the chart may be left partly configured.
			Log.e(TAG, e.toString());
		}
	}

	public LinkedList<Double> getHigh() {
		return dataSeriesH;
	}

	public LinkedList<Double> getLow() {
		return dataSeriesL;
	}

	public LinkedList<Double> getAverage() {
		return dataSeriesA;
	}

	/**
	 * Builds four series of 26 values each, one per label slot. Each starts with 0 at the blank
	 * first slot and dips in the middle. The average loops index all four series by the same
	 * position, so the lists must stay equal in length or get(i) throws.
	 */
	private void chartDataSet() {
		// 数据源
		LinkedList<Double> dataSeries1 = new LinkedList<Double>();
		dataSeries1.add(0d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(135d);
		dataSeries1.add(130d);
		dataSeries1.add(125d);

		dataSeries1.add(120d);
		dataSeries1.add(115d);
		dataSeries1.add(115d);
		dataSeries1.add(115d);
		dataSeries1.add(120d);
		dataSeries1.add(125d);
		dataSeries1.add(130d);
		dataSeries1.add(135d);

		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		dataSeries1.add(140d);
		// ---
		LineData lineData1 = new LineData("高压上限", dataSeries1, Color.parseColor("#4A7EBB"));
		lineData1.setLineStyle(XEnum.LineStyle.SOLID);
		lineData1.getLinePaint().setStrokeWidth(3);
		lineData1.getLinePaint().setStyle(Paint.Style.FILL);
		lineData1.getPlotLine().getPlotDot().setDotRadius(2);

		// ---
		LinkedList<Double> dataSeries2 = new LinkedList<Double>();
		dataSeries2.add(0d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);

		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(105d);
		dataSeries2.add(100d);

		dataSeries2.add(95d);
		dataSeries2.add(90d);
		dataSeries2.add(85d);
		dataSeries2.add(85d);
		dataSeries2.add(85d);
		dataSeries2.add(90d);
		dataSeries2.add(95d);
		dataSeries2.add(100d);
		dataSeries2.add(105d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);
		dataSeries2.add(110d);


		LineData lineData2 = new LineData("高压下线", dataSeries2, Color.parseColor("#BE4B48"));

		lineData2.setLineStyle(XEnum.LineStyle.SOLID);
		lineData2.getLinePaint().setStrokeWidth(3);
		lineData2.getLinePaint().setStyle(Paint.Style.FILL);
		lineData2.getPlotLine().getPlotDot().setDotRadius(2);

		// ---

		// 求高压均线
		for (int i = 0; i < dataSeries1.size(); i++) {
			// For example, at index 1 this gives (140 + 110) / 2 = 125, and at index 16 it gives
			// (115 + 85) / 2 = 100.
			dataSeriesH.add((dataSeries1.get(i) + dataSeries2.get(i)) / 2);
		}

		// ---
		LinkedList<Double> dataSeries3 = new LinkedList<Double>();
		dataSeries3.add(0d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);

		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(87d);
		dataSeries3.add(84d);

		dataSeries3.add(81d);
		dataSeries3.add(78d);
		dataSeries3.add(75d);
		dataSeries3.add(75d);
		dataSeries3.add(75d);
		dataSeries3.add(78d);
		dataSeries3.add(81d);
		dataSeries3.add(84d);
		dataSeries3.add(87d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);
		dataSeries3.add(90d);

		LineData lineData3 = new LineData("低压下线", dataSeries3, Color.parseColor("#98B954"));

		lineData3.setLineStyle(XEnum.LineStyle.SOLID);
		lineData3.getLinePaint().setStrokeWidth(3);
		lineData3.getLinePaint().setStyle(Paint.Style.FILL);
		lineData3.getPlotLine().getPlotDot().setDotRadius(2);

		// ---
		LinkedList<Double> dataSeries4 = new LinkedList<Double>();
		dataSeries4.add(0d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);

		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(67d);
		dataSeries4.add(64d);

		dataSeries4.add(61d);
		dataSeries4.add(58d);
		dataSeries4.add(55d);
		dataSeries4.add(55d);
		dataSeries4.add(55d);
		dataSeries4.add(58d);
		dataSeries4.add(61d);
		dataSeries4.add(64d);
		dataSeries4.add(67d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);
		dataSeries4.add(70d);

		LineData lineData4 = new LineData("低压上线", dataSeries4, Color.parseColor("#7D60A0"));
		lineData4.setLineStyle(XEnum.LineStyle.SOLID);
		lineData4.getLinePaint().setStrokeWidth(3);
		lineData4.getLinePaint().setStyle(Paint.Style.FILL);
		lineData4.getPlotLine().getPlotDot().setDotRadius(2);

		// ---

		chartData.add(lineData1);
		chartData.add(lineData2);
		chartData.add(lineData3);
		chartData.add(lineData4);

		// 求低压均线
		for (int i = 0; i < dataSeries3.size(); i++) {
			// At index 16 this gives (75 + 55) / 2 = 65.
			dataSeriesL.add((dataSeries3.get(i) + dataSeries4.get(i)) / 2);
		}

		// 求高低压均线
		for (int i = 0; i < dataSeries3.size(); i++) {
			// At index 1 this gives (90 + 70 + 140 + 110) / 4 = 102.5.
			dataSeriesA.add((dataSeries3.get(i) + dataSeries4.get(i) + dataSeries1.get(i) + dataSeries2.get(i)) / 4);
		}
	}

	// X轴标签：只在 00:00、12:00、23:00 处显示文字
	private void chartLabels() {
		// Twenty-six slots; the non-blank ones sit at indexes 1, 13 and 25.
		labels.add("");
		labels.add("00:00");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("12:00");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("23:00");
	}

	private void chartDesireLines() {
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// A rendering exception is logged and that frame is left undrawn.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public List<XChart> bindChart() {
		// Returns a single-element list holding the one chart this view owns.
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	@Override
	public void run() {
		try {
			chartAnimation();
		} catch (Exception e) {
			// Any failure just marks the worker thread interrupted, and the thread then ends.
			Thread.currentThread().interrupt();
		}
	}

	// 演示动画效果，每次增加一条线效果
	private void chartAnimation() {
		try {
			// The count is read once, so a series added during this pass is shown only by the
			// thread that add starts.
			int count = chartData.size();
			for (int i = 0; i < count; i++) {
				Thread.sleep(150);
				// A fresh list is built under the lock each step, so the chart gets a snapshot
				// that later add calls cannot change. With four series, steps at about 150, 300,
				// 450 and 600 ms show 1, 2, 3 and then 4 lines.
				LinkedList<LineData> animationData = new LinkedList<LineData>();
				synchronized (chartData) {
					for (int j = 0; j <= i; j++) {
						animationData.add(chartData.get(j));
					}
				}
				chart.setDataSource(animationData);
				// The data axis, its labels and the custom lines are switched on only at the final
				// step.
				if (i == count - 1) {
					chart.getDataAxis().show();
					chart.getDataAxis().showAxisLabels();
					chart.setCustomLines(mCustomLineDataset);
				}
				// postInvalidate is used because this runs off the UI thread.
				this.postInvalidate();
			}

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Always returns true, so the view consumes every touch event and keeps receiving the rest
		// of each gesture.
		return true;
	}
}
