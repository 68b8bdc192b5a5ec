/*
 * Shows a device's hourly readings of one kind as a bar chart, with the latest value, time and tip
 * as text. The starting intent must carry the extras name, devicesn, type, color, max and step.
 * onCreate binds the views, then drawLine fills 24 zero slots, fetches data through
 * GetChartDataUtil and, in the callback, overwrites slots by hour before passing them to the
 * chart. Subclasses change only layout() and toWords().
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.chart.BarChart03View;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 情绪
 */
public class QXActivity extends BaseBarActivity {

	private BarChart03View bc;
	private TextView number;
	private TextView text1;
	private TextView text2;
	/**
	 * Index is the hour, 0 to 23; the callback later appends one extra slot.
	 */
	private List<Double> doubles = new ArrayList<Double>();
	private List<Integer> colors = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		bc = (BarChart03View) findViewById(R.id.bc);
		number = (TextView) findViewById(R.id.number);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		title.setText(getIntent().getExtras().getString("name"));
		drawLine();
	}

	protected int layout() {
		return R.layout.activity_qx;
	}

	/**
	 * Turns a coded value "1" to "4" into its word; any other string gives the fallback "无".
	 */
	protected String toWords(String value) {
		if (value.equals("1"))
			return "悲观";
		else if (value.equals("2"))
			return "焦虑";
		else if (value.equals("3"))
			return "消沉";
		else if (value.equals("4"))
			return "激动";
		return "无";
	}

	private void drawLine() {
		// Every hour starts at 0.0, so hours missing from the reply draw as empty bars; all bars
		// take the one colour from the extras.
		for (int i = 0; i < 24; i++) {
			doubles.add(0.0);
			colors.add(getIntent().getExtras().getInt("color"));
		}
		GetChartDataUtil util = new GetChartDataUtil(context);
		util.getData(getIntent().getExtras().getString("devicesn"), getIntent().getExtras().getString("type"), new GetChartDataUtil.CallBack() {

			@Override
			public void callBack(String str) {
				JsonUtil<Chart> jsonUtil = new JsonUtil<Chart>(Chart.class);
				String kv = jsonUtil.getKey(str, "data");
				number.setText(toWords(jsonUtil.getKey(kv, "value")));
				text1.setText(jsonUtil.getKey(kv, "time"));
				text2.setText(jsonUtil.getKey(kv, "tips"));
				List<Chart> hList = jsonUtil.getJsonListBean(jsonUtil.getKey(kv, "list"), null);
				for (Chart chart : hList) {
					// The entry's hours value is the list index: hours "13" with hval "72.5" sets
					// slot 13 to 72.5; an hour outside 0 to 23 makes List.set throw.
					doubles.set(Integer.parseInt(chart.getHours()), Double.parseDouble(chart.getHval()));
				}
				// Slot 0 is appended again, so the chart receives 25 values and 25 colours.
				colors.add(colors.get(0));
				doubles.add(doubles.get(0));
				// max and step from the extras scale the value axis; add appends to the chart's
				// own lists, so a second callback would add 25 more bars.
				bc.set(getIntent().getExtras().getInt("max"), getIntent().getExtras().getInt("step"));
				bc.add(doubles, colors);
			}
		});
	}
}
