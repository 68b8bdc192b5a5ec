/*
 * Shows a daily activity screen: an hourly bar chart, a headline score, and a three-row list of
 * step count, walking distance and calories. initView sets the title and sizes the chart, then
 * drawLine seeds 24 zero bars and requests data for the intent's device and type. Its callback
 * sets the score and time and fills the bars. It then builds three YDJB rows from the same
 * response and calls setAdapter, which binds the rows into the list. Bar colour, axis max and step
 * come from the intent extras.
 */
package cn.edu.brarador.activity;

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

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.bean.YDJB;
import cn.edu.brarador.chart.BarChart03View;
import cn.edu.brarador.customerview.ListViewForScrollView;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DensityUtil;
import cn.edu.brarador.util.GetChartDataUtil;
import cn.edu.brarador.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class YDJBActivity extends BaseBarActivity {

    /**
     * Rows shown in the list. drawLine appends three per callback, and the adapter reads them by
     * position.
     */
    private List<YDJB> data = new ArrayList<>();
    /**
     * Created on the first setAdapter call and reused afterwards.
     */
    private BeanAdapter beanAdapter;
    private BarChart03View bc;
    /**
     * Hour slots 0–23 plus a closing copy of slot 0, 25 entries once filled.
     */
    private List<Double> doubles = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private TextView text1, number;
    private ListViewForScrollView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ydjb);
        initView();
    }

    /**
     * Only the last character is the unit here. "0 分" (length 3) makes "0 " 20dp in the theme
     * colour and "分" 16dp.
     */
    private void setNumber(String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, text.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), text.length() - 1,
                text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, text.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        number.setText(span);
    }

    private void initView() {
        title.setText(getIntent().getExtras().getString("name"));
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        ViewGroup.LayoutParams params = bc.getLayoutParams();
        params.height = display.getHeight() / 2;
        bc.setLayoutParams(params);
        drawLine();
    }

    /**
     * The first call builds the adapter over data with the item_ydjb layout and attaches it to the
     * list. Later calls only invalidate the existing adapter so it redraws.
     */
    private void setAdapter() {
        if (beanAdapter == null) {
            beanAdapter = new BeanAdapter(context, data, new BeanAdapter.ItemHandleCallBack() {

                @Override
                public void handle(BeanAdapter.ViewHolder holder, Object item, int postion) {
                    // Rows are told apart by their icon resource, set in drawLine, not by
                    // position.
                    holder.ivs.get(0).setImageResource(data.get(postion).getRes());
                    holder.tvs.get(0).setText(data.get(postion).getName());
                    // The third text is hidden first and shown again only for the calorie row, so
                    // a reused holder does not keep a stale message.
                    holder.tvs.get(2).setVisibility(View.GONE);
                    if (data.get(postion).getRes() == R.drawable.sm_one) {
                        // The step suffix " 步" leaves one unit character. Value "8000" gives "8000
                        // 步", length 6, so "8000 " is large and "步" small.
                        String num = data.get(postion).getValue() + " 步";
                        Spannable span = new SpannableString(num);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, num.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, num.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), num.length() - 1,
                                num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.tvs.get(1).setText(span);
                    } else if (data.get(postion).getRes() == R.drawable.sm_two) {
                        // The kilometre and calorie units are two characters, so the split is at
                        // length - 2. "3.2 千米" (length 6) styles "3.2 " large and the unit small.
                        String num = data.get(postion).getValue() + " 千米";
                        Spannable span = new SpannableString(num);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, num.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, num.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), num.length() - 2,
                                num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.tvs.get(1).setText(span);
                    } else if (data.get(postion).getRes() == R.drawable.sm_three) {
                        String num =data.get(postion).getValue() + " 千卡";
                        Spannable span = new SpannableString(num);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 20)), 0, num.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(AppImf.THEME_COLOR), 0, num.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), num.length() - 2,
                                num.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.tvs.get(1).setText(span);

                        // Only this row shows the response's msg text.
                        holder.tvs.get(2).setVisibility(View.VISIBLE);
                        holder.tvs.get(2).setText(data.get(postion).getValue1());
                    }
                }

            }, R.layout.item_ydjb);
            list.setAdapter(beanAdapter);
        } else {
            beanAdapter.notifyDataSetInvalidated();
        }
    }

    private void drawLine() {

        for (int i = 0; i < 24; i++) { // 绘制背景
            doubles.add(0.0);
            colors.add(getIntent().getExtras().getInt("color"));
        }
        GetChartDataUtil getChartDataUtil = new GetChartDataUtil(context);
        // Both the bars and the list are filled from this single response.
        getChartDataUtil.getData(getIntent().getExtras().getString("devicesn"), getIntent().getExtras().getString("type"), new GetChartDataUtil.CallBack() {

            @Override
            public void callBack(String result) {
                JsonUtil<Chart> chartJsonUtil = new JsonUtil<>(Chart.class);
                String kv = chartJsonUtil.getKey(result, "data");
                // A literal "null" or an empty value shows as 0.
                if (chartJsonUtil.getKey(kv, "value").equals("null") || chartJsonUtil.getKey(kv, "value").isEmpty()) {
                    setNumber("0 分");
                } else {
                    setNumber("" + chartJsonUtil.getKey(kv, "value") + " 分");
                }
                text1.setText(chartJsonUtil.getKey(kv, "time"));
                List<Chart> charts = chartJsonUtil.getJsonListBean(chartJsonUtil.getKey(kv, "list"), null);
                // Each hours value must parse to 0–23; hours without a record stay at 0.
                for (Chart chart : charts) {
                    doubles.set(Integer.parseInt(chart.getHours()),
                            Double.parseDouble(chart.getHval()));
                }
                // Repeating slot 0 in both lists keeps the 25 bars and 25 colours in step.
                colors.add(colors.get(0));
                doubles.add(doubles.get(0));
                bc.set(getIntent().getExtras().getInt("max"), getIntent().getExtras().getInt("step"));
                bc.add(doubles, colors);

                // Each row's value is the raw string from the response, which the adapter shows
                // before its unit suffix.
                YDJB ydjb1 = new YDJB();
                YDJB ydjb2 = new YDJB();
                YDJB ydjb3 = new YDJB();

                ydjb1.setName("总步行数");
                ydjb1.setRes(R.drawable.sm_one);
                ydjb1.setValue(chartJsonUtil.getKey(kv, "total"));
                ydjb2.setName("步行公里");
                ydjb2.setRes(R.drawable.sm_two);
                ydjb2.setValue(chartJsonUtil.getKey(kv, "distance"));

                ydjb3.setName("消耗卡路里");
                ydjb3.setRes(R.drawable.sm_three);
                ydjb3.setValue(chartJsonUtil.getKey(kv, "calorie"));
                // Only the calorie row carries a second text, the msg field.
                ydjb3.setValue1(chartJsonUtil.getKey(kv, "msg"));

                data.add(ydjb1);
                data.add(ydjb2);
                data.add(ydjb3);
                // Rows are added before binding, so the first bind already sees all three.
                setAdapter();
            }
        });
    }
}
