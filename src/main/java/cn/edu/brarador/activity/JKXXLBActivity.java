/*
 * Shows a device's health readings as a list. It asks GetJKXXLB for the records of the device
 * serial passed in the launching intent under "devicesn". Each record is then decorated by its
 * type code with a display name, color, icon, label and a unit-suffixed or mapped value, and a
 * synthetic weekly-report entry is appended before binding through BeanAdapterView. Tapping a row
 * reuses the launching extras, adds the row's type, name, color and chart bounds, and opens the
 * detail screen chosen by the same type codes. The shared data list links the callback, the
 * adapter and the click handler, so all three depend on its order.
 */
package cn.edu.brarador.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.edu.brarador.adapter.BeanAdapterView;
import cn.edu.brarador.bean.JKSJCX;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetJKXXLB;
import cn.edu.brarador.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康信息列表
 */
public class JKXXLBActivity extends BaseBarActivity {

    /**
     * Created only once the data has arrived, so the list shows nothing until the callback runs.
     */
    private BeanAdapterView adapterView;

    private ListView list;

    /**
     * Starts empty and is replaced by the callback's list; the adapter and click handler both
     * index into it by row position.
     */
    private List<JKSJCX> data = new ArrayList<JKSJCX>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkxxlb);
        initView();
    }

    private void initView() {
        setBinner(3);
        GetJKXXLB getJKXXLB = new GetJKXXLB(context);
        // The activity must be started with extras holding "devicesn"; if it has no extras at all,
        // getExtras() returns null and this call throws.
        getJKXXLB.getData(getIntent().getExtras().getString("devicesn"), new GetJKXXLB.CallBack() {
            @Override
            public void callback(List<JKSJCX> list) {
                List<JKSJCX> list1 = new ArrayList<JKSJCX>();
                // A null result leaves data and the adapter untouched, so the screen stays empty.
                if (list != null) {
                    for (JKSJCX jksjcx : list) {
                        // Every branch calls equals on the type, so a record whose type is null
                        // throws here. Types other than 7, 8, 9, 10, 16, 17 and 18 pass through
                        // unchanged, with whatever name, color and value the server sent.
                        if (jksjcx.getType().equals("7")) {
                            jksjcx.setName("运动计步");
                            jksjcx.setColor(Color.parseColor("#33cc66"));
                            jksjcx.setRes(R.drawable.yundong);
                            jksjcx.setValue_key("步行步数：");
                            // An empty value becomes "无" (none); otherwise the unit is appended,
                            // so "5230" becomes "5230/步".
                            if (jksjcx.getValue().isEmpty())
                                jksjcx.setValue("无");
                            else
                                jksjcx.setValue(jksjcx.getValue() + "/步");
                        } else if (jksjcx.getType().equals("8")) {
                            jksjcx.setColor(Color.parseColor("#009999"));
                            jksjcx.setRes(R.drawable.shuimian);
                            jksjcx.setName("睡眠");
                            if (jksjcx.getValue().isEmpty())
                                jksjcx.setValue("无");
                            else
                                jksjcx.setValue(jksjcx.getValue() + "分");
                            jksjcx.setValue_key("睡眠状况：");
                        } else if (jksjcx.getType().equals("9")) {
                            jksjcx.setColor(Color.parseColor("#cc00cc"));
                            jksjcx.setName("情绪");
                            // Emotion values are codes 1 to 4, each mapped to a word and a
                            // matching icon; any other value, including an empty one, shows "无"
                            // with the fifth icon.
                            if (jksjcx.getValue().equals("1")) {
                                jksjcx.setValue("悲观");
                                jksjcx.setRes(R.drawable.qx_one);
                            } else if (jksjcx.getValue().equals("2")) {
                                jksjcx.setValue("焦虑");
                                jksjcx.setRes(R.drawable.qx_2);
                            } else if (jksjcx.getValue().equals("3")) {
                                jksjcx.setValue("消沉");
                                jksjcx.setRes(R.drawable.qx_3);
                            } else if (jksjcx.getValue().equals("4")) {
                                jksjcx.setValue("激动");
                                jksjcx.setRes(R.drawable.qx_4);
                            } else {
                                jksjcx.setValue("无");
                                jksjcx.setRes(R.drawable.qx_five);
                            }

                            jksjcx.setValue_key("情绪状况：");
                        } else if (jksjcx.getType().equals("10")) {
                            jksjcx.setColor(Color.parseColor("#ff9933"));
                            jksjcx.setRes(R.drawable.pilao);
                            jksjcx.setName("疲劳");
                            // Fatigue codes 1 to 3 map to not, lightly and moderately fatigued;
                            // unlike emotion, every fatigue level shares the same icon.
                            if (jksjcx.getValue().equals("1"))
                                jksjcx.setValue("非疲劳");
                            else if (jksjcx.getValue().equals("2"))
                                jksjcx.setValue("轻度疲劳");
                            else if (jksjcx.getValue().equals("3"))
                                jksjcx.setValue("中度疲劳");
                            else {
                                jksjcx.setValue("无");
                            }
                            jksjcx.setValue_key("疲劳状况：");
                        } else if (jksjcx.getType().equals("16")) {
                            jksjcx.setColor(Color.parseColor("#66ccff"));
                            jksjcx.setRes(R.drawable.xinlv);
                            jksjcx.setName("心率");
                            if (jksjcx.getValue().isEmpty())
                                jksjcx.setValue("无");
                            else
                                jksjcx.setValue(jksjcx.getValue() + "次/分");
                            jksjcx.setValue_key("心率状况：");
                        } else if (jksjcx.getType().equals("17")) {
                            jksjcx.setColor(Color.parseColor("#ff3333"));
                            jksjcx.setRes(R.drawable.xuezhi);
                            jksjcx.setName("血压");
                            // Blood pressure is shown exactly as sent, with no unit appended.
                            if (jksjcx.getValue().isEmpty())
                                jksjcx.setValue("无");
                            else
                                jksjcx.setValue(jksjcx.getValue());
                            jksjcx.setValue_key("参考值：");
                        } else if (jksjcx.getType().equals("18")) {
                            jksjcx.setColor(Color.parseColor("#00cc33"));
                            jksjcx.setRes(R.drawable.huxi);
                            jksjcx.setName("呼吸频率");
                            jksjcx.setValue_key("呼吸状况：");
                            if (jksjcx.getValue().isEmpty())
                                jksjcx.setValue("无");
                            else
                                jksjcx.setValue(jksjcx.getValue() + "次/分");
                        }
                        System.out.println(jksjcx.toString());
                    }

                    for (JKSJCX jksjcx : list1) {
                        list.remove(jksjcx);
                    }
                    // data now refers to the callback's own list, so the weekly entry added below
                    // also lands in that list.
                    data = list;

                    // The weekly-report row uses type "0", which the click handler routes to
                    // ZhouBaoActvity. Because it is appended last, the adapter recognises it by
                    // position and renders it differently.
                    JKSJCX jksjcx = new JKSJCX();
                    jksjcx.setType("0");
                    jksjcx.setColor(Color.parseColor("#33cccc"));
                    jksjcx.setRes(R.drawable.zhoubao);
                    jksjcx.setName("周报");
                    jksjcx.setValue("");
                    jksjcx.setValue_key("一周的运动计步汇总");
                    data.add(jksjcx);

                    setAdapter();
                } else {
                    return;
                }
            }
        });

        // The launching intent's extras bundle is reused, so "devicesn" travels on to whichever
        // detail screen opens.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = getIntent().getExtras();
                bundle.putString("type", data.get(position).getType());
                bundle.putString("name", data.get(position).getName());
                bundle.putInt("color", data.get(position).getColor());

                // Steps get max 10000 with step 1000, which gives ten intervals. Sleep, emotion
                // and fatigue get 100 in steps of 20, and heart rate and breathing get 120 in
                // steps of 20. Blood pressure and the weekly report put neither key.
                if (data.get(position).getType().equals("7")) {
                    bundle.putInt("max", 10000);
                    bundle.putInt("step", 1000);
                } else if (data.get(position).getType().equals("8")) {
                    bundle.putInt("max", 100);
                    bundle.putInt("step", 20);
                } else if (data.get(position).getType().equals("9")) {
                    bundle.putInt("max", 100);
                    bundle.putInt("step", 20);
                } else if (data.get(position).getType().equals("10")) {
                    bundle.putInt("max", 100);
                    bundle.putInt("step", 20);
                } else if (data.get(position).getType().equals("16")) {
                    bundle.putInt("max", 120);
                    bundle.putInt("step", 20);
                } else if (data.get(position).getType().equals("17")) {
                } else if (data.get(position).getType().equals("18")) {
                    bundle.putInt("max", 120);
                    bundle.putInt("step", 20);
                }

                // Routing repeats the type comparisons; a type matching none of these branches
                // opens nothing.
                if (data.get(position).getType().equals("17")) {
                    turnActivity(XZActivity.class, context, false, bundle);
                }else if (data.get(position).getType().equals("7")) {
                    turnActivity(YDJBActivity.class, context, false, bundle);
                }else if (data.get(position).getType().equals("8")) {
                    turnActivity(SMActivity.class, context, false, bundle);
                }else if (data.get(position).getType().equals("9")) {
                    turnActivity(QXActivity.class, context, false, bundle);
                } else if (data.get(position).getType().equals("18")) {
                    turnActivity(HXActivity.class, context, false, bundle);
                } else if (data.get(position).getType().equals("16")) {
                    turnActivity(XLActivity.class, context, false, bundle);
                } else if (data.get(position).getType().equals("10")) {
                    turnActivity(PLActivity.class, context, false, bundle);
                } else if (data.get(position).getType().equals("0")) {
                    turnActivity(ZhouBaoActvity.class, context, false, bundle);
                }
            }
        });

        title.setText("健康信息列表");
    }

    /**
     * Binds item_jkxxlb rows to data; the callback receives each row's holder, the bean and its
     * index into data.
     */
    private void setAdapter() {
        adapterView = new BeanAdapterView(context, data, new BeanAdapterView.ItemHandleCallBack() {
            @Override
            public void handle(BeanAdapterView.ViewHolder viewHolder, Object obj, View v, int index) {
                if (index == data.size() - 1) {
                    System.out.println("进入");
                    v.findViewById(R.id.ll).setBackgroundColor(data.get(index).getColor());
                    LoadImageUtil.loadRe("drawable://"+data.get(index).getRes(),viewHolder.ivs.get(0));
                    viewHolder.tvs.get(1).setText(data.get(index).getName());
                    viewHolder.tvs.get(2).setText(data.get(index).getValue_key());
                    viewHolder.tvs.get(0).setText("");
                } else {
                    v.findViewById(R.id.ll).setBackgroundColor(data.get(index).getColor());
                    // Ordinary rows put the time in the first text and the name in the second. The
                    // third text joins the label with the formatted value, for example "心率状况："
                    // plus "72次/分".
                    viewHolder.ivs.get(0).setImageResource(data.get(index).getRes());
                    viewHolder.tvs.get(0).setText(data.get(index).getTime());
                    viewHolder.tvs.get(1).setText(data.get(index).getName());
                    viewHolder.tvs.get(2).setText(data.get(index).getValue_key() + data.get(index).getValue());
                }
            }
        }, R.layout.item_jkxxlb);
        list.setAdapter(adapterView);
    }
}
