/*
 * Draws a weekly bar chart with one bar per weekday, Monday through Sunday. All seven bars start
 * at zero, with the seventh in a darker colour. It then fetches health/view/week for the device
 * named in the intent extras. The callback puts each value in its weekday slot and scales the Y
 * axis from the largest value.
 */
package cn.edu.brarador.activity;

import android.graphics.Color;
import android.os.Bundle;

import cn.edu.brarador.bean.ZHOUBAO;
import cn.edu.brarador.chart.BarChart03View;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhouBaoActvity extends BaseBarActivity{
	
	private BarChart03View bc;
	/**
	 * Index 0 to 6 holds the values for weekdays 1 to 7.
	 */
	private List<Double> doubles = new ArrayList<>(); // 有展示的数据
	private List<Integer> colors = new ArrayList<>(); // 颜色集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhoubao);
		initView();
	}

	private void initView() {
		title.setText("周报");
		List<String> labels = new ArrayList<String>();
		labels.add("一");
		labels.add("二");
		labels.add("三");
		labels.add("四");
		labels.add("五");
		labels.add("六");
		labels.add("日");
		bc.setLabels(labels);
		drawLineYDJB(); // 画实时数据
	}

	private void drawLineYDJB() {
		for (int i = 0; i < 6; i++) {
			doubles.add(0.0);
			colors.add(Color.parseColor("#CEF0DF")); // 前6天普通颜色
		}
		// The seventh bar gets the highlight colour.
		doubles.add(0.0);
		colors.add(Color.parseColor("#71D3A1"));

		// 获取数据
		GetChartDataUtil chartDataUtil = new GetChartDataUtil(context);
		chartDataUtil.setMethod("health/view/week");
		// The intent must carry a "devicesn" extra.
		chartDataUtil.getData(getIntent().getExtras().getString("devicesn"),   // watchID
				"7",  // 时间
				new GetChartDataUtil.CallBack() {
					@Override
					public void callBack(String msg) {
						JsonUtil<ZHOUBAO> jsonUtil= new JsonUtil<ZHOUBAO>(ZHOUBAO.class);
						String data = jsonUtil.getKey(msg, "data");
						List<ZHOUBAO> week = jsonUtil.getJsonListBean(data,null);
						int max=0;
						for (ZHOUBAO c : week) {
							// 取最大值
							if(max<Double.parseDouble(c.getHval())) {
								max = (int) Double.parseDouble(c.getHval());
							}
							// 设置对应坐标的值
							doubles.set(Integer.parseInt(c.getWeek())-1, Double.parseDouble(c.getHval()));
						}
						int k=max/10000; // 获取万位以前的数字
						// 万位数+ 千位以后的按一千递增
						int m = k*10000+((max-k*10000)/1000+1)*1000;
						bc.set(m,m/10); // 设置Y最大值 和间隔

						bc.add(doubles, colors);
					}
				});
	}
	
}
