/*
 * Shows one device's sleep data: a score, a 24-bar hourly chart, a text for "time", a tips text
 * and a four-row summary list. onCreate calls initView, which shows a zero score and then calls
 * drawLine to fill the 24 chart slots with zeros and ask GetChartDataUtil for the device's data.
 * The callback reads the "data" object of the response, overwrites the hourly slots it lists,
 * redraws the chart and builds the four SM rows that setAdapter binds. setNumber and the row
 * callback style strings the same way: large theme-coloured digits followed by smaller unit
 * characters.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.bean.SM;
import cn.edu.brarador.chart.BarChart03View;
import cn.edu.brarador.customerview.ListViewForScrollView;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DensityUtil;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sleep score, a 24-slot hourly chart and four summary rows. It reads the extras "name",
 * "devicesn", "type", "color", "max" and "step", which must all be present.
 */
public class SMActivity extends BaseBarActivity {

	private BarChart03View bc;
	/**
	 * The four summary rows built in the data callback, in the order sleep time, deep sleep, light
	 * sleep, wake count.
	 */
	private List<SM> data = new ArrayList<SM>();
	private BeanAdapter beanAdapter;
	private ListViewForScrollView list;
	private TextView number, text1, textView3;
	/**
	 * One value per hour slot, indexed 0 to 23; drawLine fills it with 24 zeros before any data
	 * arrives, so the callback can set slots by index.
	 */
	private List<Double> doubles = new ArrayList<Double>();
	/**
	 * One bar colour per slot, all taken from the "color" extra, kept the same length as doubles.
	 */
	private List<Integer> colors = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sm);
		initView();
	}

	/**
	 * Styles every character but the last at 20dp in the theme colour and the last one at 16dp.
	 * For "85 分", "85 " is large and coloured and "分" is small. The text needs at least one
	 * character, or the span end becomes -1.
	 */
	private void setNumber(String text) {

		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0,
				text.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0,
				text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色

		spannableString.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), text
						.length() - 1, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		number.setText(spannableString);
	}

	private void initView() {
		// Placeholder score shown until the network callback replaces it.
		setNumber("0 分");
		title.setText(getIntent().getExtras().getString("name"));
		drawLine();
	}

	/**
	 * Called from the data callback once the four rows are in data. The first call creates the
	 * adapter and binds it to the list. Later calls only invalidate the existing adapter, which
	 * reads the same data list.
	 */
	private void setAdapter() {
		if (beanAdapter == null) {
			beanAdapter = new BeanAdapter(context, data,
					new BeanAdapter.ItemHandleCallBack() {

						@Override
						public void handle(BeanAdapter.ViewHolder holder, Object obj,
								int postion) {

							// Rows with a non-empty num show a count, which only the wake-count
							// row has. The other rows show hours and minutes.
							if (!data.get(postion).getNum().isEmpty()) {
								// Same styling as setNumber: the number part is large and coloured
								// and the trailing unit is small. For example, "3" becomes "3次".
								String text = data.get(postion).getNum() + "次";

								SpannableString spannableString = new SpannableString(
										text);
								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 20)),
												0, text.length() - 1,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableString
										.setSpan(
												new ForegroundColorSpan(
														AppImf.THEME_COLOR),
												0, text.length() - 1,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色

								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 16)),
												text.length() - 1,
												text.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								holder.tvs.get(1).setText(spannableString);
							} else {
								// The fixed offsets below assume two-character hour and minute
								// parts, which setStr produces for one-digit values. For "07" and
								// "30" the text is "07小时30分": 0–2 is the hour, 2–4 the hour unit,
								// 4–6 the minutes and 6–7 the minute unit.
								String text = data.get(postion).getHour()
										+ "小时" + data.get(postion).getMint()
										+ "分";
								SpannableString spannableString = new SpannableString(
										text);
								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 20)),
												0, 2,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableString
										.setSpan(new ForegroundColorSpan(
												AppImf.THEME_COLOR), 0, 2,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色

								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 16)),
												2, 4,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 20)),
												4, 6,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableString
										.setSpan(new ForegroundColorSpan(
												AppImf.THEME_COLOR), 4, 6,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色

								spannableString
										.setSpan(
												new AbsoluteSizeSpan(
														DensityUtil.dip2px(
																context, 16)),
												6, 7,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								holder.tvs.get(1).setText(spannableString);
							}

							holder.tvs.get(0).setText(data.get(postion)
									.getName());
							holder.ivs.get(0).setImageResource(
									data.get(postion).getRes());
						}
					}, R.layout.item_sm);
			list.setAdapter(beanAdapter);
		} else {
			beanAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Reads the extras "color", "devicesn", "type", "max" and "step". The slots and colours are
	 * added before the request, so the chart always has 24 entries even when the response lists
	 * fewer hours.
	 */
	private void drawLine() {

		for (int i = 0; i < 24; i++) {
			doubles.add(0d);
			colors.add(getIntent().getExtras().getInt("color"));
		}

		GetChartDataUtil dataUtil = new GetChartDataUtil(context);
		dataUtil.getData(getIntent().getExtras().getString("devicesn"),
				getIntent().getExtras().getString("type"),
				new GetChartDataUtil.CallBack() {

					@Override
					public void callBack(String response) {
						JsonUtil<Chart> jsonUtil = new JsonUtil<Chart>(
								Chart.class);
						// A missing score may come back as the text "null" or as an empty string;
						// both show as "0 分".
						if (jsonUtil
								.getKey(jsonUtil.getKey(response, "data"),
										"value").equals("null")
								|| jsonUtil
										.getKey(jsonUtil.getKey(response,
												"data"), "value").isEmpty()) {
							setNumber("0 分");
						} else {
							setNumber(jsonUtil.getKey(
									jsonUtil.getKey(response, "data"), "value")
									+ " 分");
						}

						List<Chart> charts = jsonUtil.getJsonListBean(
								jsonUtil.getKey(
										jsonUtil.getKey(response, "data"),
										"list"), null);

						text1.setText(jsonUtil.getKey(
								jsonUtil.getKey(response, "data"), "time"));

						// Each entry's hour is used directly as the slot index, so it must parse
						// to 0–23. Hours not listed keep their zero. For example, hours "2" and
						// "3" with values "1.5" and "2" set only slots 2 and 3.
						for (Chart chart : charts) {
							doubles.set(Integer.parseInt(chart.getHours()),
									Double.parseDouble(chart.getHval()));
						}
						// The axis limits come from the "max" and "step" extras and are applied
						// before the bars are added.
						bc.set(getIntent().getExtras().getInt("max"), getIntent().getExtras().getInt("step"));
						bc.add(doubles, colors);

						textView3.setText(jsonUtil.getKey(
								jsonUtil.getKey(response, "data"), "tips"));
						SM sm = new SM();
						SM sm2 = new SM();
						SM sm3 = new SM();
						SM sm4 = new SM();

						// counttime, deptime and shatime are read as "hours/minutes" strings, and
						// each part is padded to two digits. For example, "7/5" gives hour "07"
						// and minute "05". A value without "/" would make the [1] index throw.
						sm.setHour(setStr(jsonUtil
								.getKey(
										jsonUtil.getKey(response, "data"),
										"counttime")
								.split("/")[0]));
						sm.setMint(setStr(jsonUtil
								.getKey(
										jsonUtil.getKey(response, "data"),
										"counttime")
								.split("/")[1]));
						sm.setName("睡眠时间");
						// An empty num makes the row callback use the hours-and-minutes layout.
						sm.setNum("");
						sm.setRes(R.drawable.sm_one);

						sm2.setHour(setStr(jsonUtil
								.getKey(jsonUtil.getKey(response, "data"),
										"deptime").split("/")[0]));
						sm2.setMint(setStr(jsonUtil
								.getKey(jsonUtil.getKey(response, "data"),
										"deptime").split("/")[1]));
						sm2.setName("深度睡眠");
						sm2.setNum("");
						sm2.setRes(R.drawable.sm_two);

						sm3.setHour(setStr(jsonUtil
								.getKey(jsonUtil.getKey(response, "data"),
										"shatime").split("/")[0]));
						sm3.setMint(setStr(jsonUtil
								.getKey(jsonUtil.getKey(response, "data"),
										"shatime").split("/")[1]));
						sm3.setName("浅度睡眠");
						sm3.setNum("");
						sm3.setRes(R.drawable.sm_three);

						// The wake-count row has no hour or minute; its non-empty num selects the
						// count layout.
						sm4.setHour("");
						sm4.setMint("");
						sm4.setName("醒来次数");
						sm4.setNum(jsonUtil.getKey(
								jsonUtil.getKey(response, "data"), "wakenum"));
						sm4.setRes(R.drawable.sm_four);

						data.add(sm);
						data.add(sm2);
						data.add(sm3);
						data.add(sm4);
						setAdapter();

					}
				});

	}

	/**
	 * Left-pads a single character with "0", so "7" becomes "07". Longer strings, including "12",
	 * are returned unchanged, and an empty string stays empty.
	 */
	private String setStr(String str) {
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

}
