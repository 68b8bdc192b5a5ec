/*
 * Draws a 24-hour bar chart and a headline rate for one device and data type, both passed as
 * intent extras. drawLine pre-fills 24 zero values and 24 copies of the "color" extra.
 * GetChartDataUtil's callback then turns data.value into the headline through setNumber and fills
 * the hourly slots from data.list. Finally it hands the series to the chart with the "max" and
 * "step" extras.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

/**
 * 呼吸
 */
public class HXActivity extends BaseBarActivity {
	
	/**
	 * 显示图标
	 */
	private BarChart03View bc;
	/**
	 * 数字
	 */
	private TextView number;
	/**
	 * 时间
	 */
	private TextView text1;
	/**
	 * 列表
	 */
	private ListView list;
	/**
	 * 图表数据源
	 */
	private List<Double> doubles = new ArrayList<Double>();
	private List<Integer> colors = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hx);
		
		initView();
	}

	/**
	 * 设置 “7.0”
	 */
	private void setNumber( String str){

		SpannableString ss = new SpannableString(str);
		// The last three characters get the 16dp size, and the rest get the 20dp size and theme
		// colour. For "7 次/分" (length 5), span 0–2 covers "7 " and span 2–5 covers "次/分"; str must
		// be at least three characters long.
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0,str.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0,str.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), str.length() - 3, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		number.setText(ss);
	}
	
	/**
	 * 初始化控件、数据
	 */
	private void initView() {
		title.setText(getIntent().getExtras().getString("name"));
		drawLine();
	}
	/**
	 * 画图
	 */
	private void drawLine() {
		for(int i = 0; i < 24; i++){
			doubles.add(0.0);
			colors.add(getIntent().getExtras().getInt("color"));
		}
		GetChartDataUtil util = new GetChartDataUtil(context);
		util.getData(getIntent().getExtras().getString("devicesn"), getIntent().getExtras().getString("type"),new GetChartDataUtil.CallBack() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void callBack(String str) {
				JsonUtil<Chart> jsonUtil = new JsonUtil<Chart>(Chart.class);
				// A missing value, either empty or the literal text "null", is shown as 0.
				if (!jsonUtil.getKey(jsonUtil.getKey(str, "data"), "value")
						.equals("null") && !jsonUtil.getKey(jsonUtil.getKey(str, "data"), "value")
						.isEmpty()) {
					setNumber(jsonUtil.getKey(jsonUtil.getKey(str, "data"), "value") + " 次/分");
				} else {
					setNumber("0" + " 次/分");
				}
				List<Chart> hList = jsonUtil.getJsonListBean(jsonUtil.getKey(jsonUtil.getKey(str, "data"), "list"), null);
				text1.setText(jsonUtil.getKey(jsonUtil.getKey(str, "data"), "time"));
				for (Chart chart : hList) {
					// Each hour must parse to 0–23 to index the pre-filled slots; hours absent
					// from the list stay 0.
					doubles.set(Integer.parseInt(chart.getHours()), Double.parseDouble(chart.getHval()));
				}
				// Appending a copy of hour 0 gives 25 points and 25 colours, so the series ends
				// with the same value it starts with.
				colors.add(colors.get(0));
				doubles.add(doubles.get(0));
				bc.set(getIntent().getExtras().getInt("max"), getIntent().getExtras().getInt("step"));
				bc.add(doubles, colors);
			}
		});
		
		
	}
}
