/*
 * Shows an hourly bar chart and a headline rate for one device. onCreate sets the layout, and
 * initView sizes the chart and shows a placeholder figure before calling drawLine. drawLine seeds
 * 24 zero bars and asks GetChartDataUtil for data. Its callback replaces the headline, time and
 * tips texts and the per-hour bars, then hands the bars to the chart. The device id, data type,
 * bar colour, axis max and step, and the title all come from the launching intent's extras.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.chart.BarChart03View;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DensityUtil;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class XLActivity extends BaseBarActivity {

	private BarChart03View bc;
	/**
	 * Holds one slot per hour 0–23, seeded with zeros in drawLine. A closing copy of slot 0 is
	 * added once the data arrives, giving 25 entries in all.
	 */
	private List<Double> doubles = new ArrayList<>();
	/**
	 * Bar colours, kept parallel to doubles; every entry is the intent's "color" extra.
	 */
	private List<Integer> colors = new ArrayList<>();
	private TextView textView1, textView2, textView6;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xl);
		initView();
	}
	
	/**
	 * Styles all but the last three characters (the number) at 20dp in the theme colour, and the
	 * three-character unit at 16dp. For "550次/分" (length 6), the number "550" covers 0–3 and the
	 * unit covers 3–6. The text must be at least three characters long or the span end goes
	 * negative.
	 */
	private void setNumber(String num){
		Spannable span = new SpannableString(num);
		
		span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, num.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, num.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), num.length() - 3,
        		num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView1.setText(span);
	}

	private void initView() {
		setNumber("550次/分");
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		ViewGroup.LayoutParams params = bc.getLayoutParams();
		// The chart takes half the display height.
		params.height = display.getHeight() / 2;
		bc.setLayoutParams(params);
		title.setText(getIntent().getExtras().getString("name"));
		drawLine();
	}

	private void drawLine() {
		for (int i = 0; i < 24; i++) { // 绘制背景
			doubles.add(0.0);
			colors.add(getIntent().getExtras().getInt("color"));
		}
		GetChartDataUtil getChartDataUtil = new GetChartDataUtil(context);
		// The chart is only filled inside this callback, after the result string arrives; until
		// then only the zero bars exist.
		getChartDataUtil.getData(getIntent().getExtras().getString("devicesn"), getIntent().getExtras().getString("type"), new GetChartDataUtil.CallBack() {

			@Override
			public void callBack(String result) {
				JsonUtil<Chart> chartJsonUtil = new JsonUtil<>(Chart.class);
				String kv = chartJsonUtil.getKey(result, "data");
				// A literal "null" or an empty value shows as 0. "0 次/分" has length 5, so "0 "
				// gets the large style and "次/分" the small one.
				if(chartJsonUtil.getKey(kv, "value").equals("null") || chartJsonUtil.getKey(kv, "value").isEmpty()){
					setNumber("0 次/分");
				}else{
					setNumber(""+chartJsonUtil.getKey(kv, "value")+" 次/分");
				}
				List<Chart> charts = chartJsonUtil.getJsonListBean(chartJsonUtil.getKey(kv, "list"), null);
				textView2.setText(chartJsonUtil.getKey(kv, "time"));
				textView6.setText(chartJsonUtil.getKey(kv, "tips"));
				// Each record's hours must parse to 0–23 to replace an existing slot. For example,
				// hours "7" with hval "82.5" sets slot 7 to 82.5. Hours absent from the list stay
				// at 0.
				for (Chart chart : charts) {
					doubles.set(Integer.parseInt(chart.getHours()),
							Double.parseDouble(chart.getHval()));
				}
				// The closing entry repeats slot 0 in both lists, so the chart receives 25 bars
				// with colours and values still in step.
				colors.add(colors.get(0));
				doubles.add(doubles.get(0));
				// The axis scale is set before the data is added.
				bc.set(getIntent().getExtras().getInt("max"), getIntent().getExtras().getInt("step"));
				bc.add(doubles, colors);
			}
		});
	}
}
