/*
 * Shows a blood-pressure screen with two line series, highest and lowest, over the hours of a day.
 * initView sizes the chart to half the display and starts drawLine, which requests data for the
 * intent's device and type through GetChartDataUtil. The callback fills the tips and the
 * value/time text. It then writes each record's high and low into the lists returned by the chart
 * and adds both series to the chart.
 */
package cn.edu.brarador.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.chart.LineChart02View;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DensityUtil;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineData;
import org.xclcharts.renderer.XEnum;

public class XZActivity extends BaseBarActivity {

	private TextView textView2,value;
	private LineChart02View lc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xz);
		initView();
	}
	
	/**
	 * The first index characters get 20dp and the theme colour; the rest get 16dp. drawLine passes
	 * the length of the value, so for value "120/80" the six-character reading is highlighted
	 * while the newline and time stay small.
	 */
	private void setNumber(String num,int index){
		Spannable span = new SpannableString(num);
		span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), index,
        		num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		value.setText(span);
	}

	private LinkedList<Double> dataSeriesL;
	private LinkedList<Double> dataSeriesH;
	private void drawLine() {
		GetChartDataUtil getChartDataUtil = new GetChartDataUtil(context);
		getChartDataUtil.getData(getIntent().getExtras().getString("devicesn"), getIntent().getExtras().getString("type"), new GetChartDataUtil.CallBack() {

			@Override
			public void callBack(String result) {
				JsonUtil<Chart> jsonUtil = new JsonUtil<>(Chart.class);
				String kv = jsonUtil.getKey(result, "data");
				List<Chart> charts = jsonUtil.getJsonListBean(jsonUtil.getKey(kv, "list"), null);
				textView2.setText(jsonUtil.getKey(kv, "tips"));
				setNumber("" + jsonUtil.getKey(kv, "value") + " \n" + jsonUtil.getKey(kv, "time") + "", jsonUtil.getKey(kv, "value").length());
				//导入数据  
				if(charts==null){
					// A missing list still leaves the texts set above; no series are added to the
					// chart.
					return;
				}
				// Writes go to the lists returned by the chart, which must already hold an entry
				// at hours + 1 for every record.
				dataSeriesH = lc.getHigh();
				dataSeriesL = lc.getLow();
				// Any bad record (an unparsable number or an out-of-range position) ends the loop
				// silently; records written before it are kept.
				try{
					for (Chart chart : charts) {
						// The position is hours + 1, so hour 0 lands at position 1. For example,
						// hours "7" with hval "130" and lval "85" sets position 8 of both series.
						dataSeriesH.set(Integer.parseInt(chart.getHours())+1,Double.parseDouble(chart.getHval()));
						dataSeriesL.set(Integer.parseInt(chart.getHours())+1,Double.parseDouble(chart.getLval()));
					}
				}catch(Exception e){
					
				}
				 //线1的数据集    
		        LineData lineSerie1 = new LineData("你的血压最高值", dataSeriesH,Color.parseColor("#FF0000"));    
		        lineSerie1.setLineStyle(XEnum.LineStyle.SOLID);     
		        lineSerie1.getLinePaint().setStrokeWidth(3);     
		        lineSerie1.getLinePaint().setStyle(Paint.Style.FILL);
		        lineSerie1.getPlotLine().getPlotDot().setDotRadius(2);
		        
		        LineData lineSerie2 = new LineData("你的血压最低值", dataSeriesL,Color.parseColor("#006400"));    
		        lineSerie2.setLineStyle(XEnum.LineStyle.SOLID);     
		        lineSerie2.getLinePaint().setStrokeWidth(3);     
		        lineSerie2.getLinePaint().setStyle(Paint.Style.FILL);
		        lineSerie2.getPlotLine().getPlotDot().setDotRadius(2);
		        // The low series is added before the high one.
		        lc.add(lineSerie2);
		        lc.add(lineSerie1);
			}
		});
	}

	private void initView() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		ViewGroup.LayoutParams params = lc.getLayoutParams();
		params.height = display.getHeight() / 2;
		lc.setLayoutParams(params);
		title.setText("血压");
		drawLine();
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first; the switch has no cases of its own.
		super.onClick(v);
		int id=v.getId();
		switch (id) {
		
		default:
			break;
		}
	}
}
