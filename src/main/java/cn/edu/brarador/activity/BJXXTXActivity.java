/*
 * Shows alarm reminders that are loaded page by page from alarm/list, in two tabs: a summary card
 * for the first record and a pull-to-refresh list whose rows expand on tap. getBJXX sends a signed
 * request using the shared user's session and key, turns each record's type code into a label,
 * icon and formatted value, then appends to data or replaces it. It then calls setAdapter, which
 * updates the footer, the empty hint, the card and the list adapter. numPage and totalPage, shared
 * by these methods, decide whether load-more requests another page.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.BJXX;
import cn.edu.brarador.customerview.XListViewF;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BJXXTXActivity extends BaseBarActivity {

	private ImageView title_two;
	private RelativeLayout lRight;
	private RelativeLayout one;
	private RelativeLayout two;
	private ImageView imageView1;
	private ImageView imageView2;
	private TextView textView1;
	private TextView textView2;
	private ImageView imageView_xuezi;
	private TextView value;
	private TextView time;
	private TextView name;
	private TextView titleName;
	private TextView detail;
	private RelativeLayout rOne;

	private XListViewF list;
	/**
	 * The last page that loaded successfully; it starts at 0, and initView raises it to 1 before
	 * the first request.
	 */
	private int numPage = 0;
	private BeanAdapter adapter;
	/**
	 * Set from the response's "pages" key; it stays 0 until the first success, so load-more stops
	 * until then.
	 */
	private int totalPage = 0;
	private RelativeLayout re1;
	/**
	 * The one list behind the adapter; it is cleared and refilled in place, so the adapter keeps
	 * seeing the current rows.
	 */
	private List<BJXX> data = new ArrayList<BJXX>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjxxtx);
		initView();
	}

	private void initView() {
		title.setText("报警信息提醒");
		setBinner(4);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		re1.setOnClickListener(this);
		// Opens on the first tab: the list is hidden and the summary card is shown.
		list.setVisibility(View.GONE);
		rOne.setVisibility(View.VISIBLE);

		numPage++;
		// The first load shows a progress dialog and passes isClear true, so the summary card gets
		// filled.
		getBJXX(numPage, true, true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				if (data.get(position - 1).isOpen()) {
					data.get(position - 1).setOpen(false);
				} else {
					data.get(position - 1).setOpen(true);
				}
				// Passing false redraws the rows without rewriting the summary card.
				setAdapter(false);
			}
		});

		list.setEnabled(true);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);

		list.setXListViewListener(new XListViewF.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 with isClear true, so data is replaced and the
				// summary card is refilled. numPage follows the page that arrived.
				getBJXX(1, true, false);
			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3 and numPage 2, page 3 is requested; once numPage
				// reaches 3, the spinner just stops.
				if (totalPage > numPage) {
					getBJXX(numPage + 1, false, false);
				} else {
					list.stopLoadMore();
				}
			}
		});
	}

	private void getBJXX(final int page, final boolean isClear,
			final boolean isShowP) {
		if (isShowP) {
			showProgressDialog("获取信息中...");
		}

		AjaxParams ajaxParams = new AjaxParams();
		// Needs AppImf.user to be set.
		ajaxParams.put("session", AppImf.user.getSeesion());
		ajaxParams.put("page", page + "");
		// Each request asks for 10 records.
		ajaxParams.put("num", "10");
		// The token comes from the endpoint path and the user's key, and the timestamp is in whole
		// seconds.
		ajaxParams.put("token", TokenUtil.getTokenFromKey("alarm/list", AppImf.user.getKey()));
		ajaxParams.put("timestamp", System.currentTimeMillis() / 1000 +"");
		HttpAfinalUtil.web("alarm/list", ajaxParams,
				new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String msg, int code) {
						// Both spinners and the dialog are stopped before the code is checked, so
						// they end on success and on failure alike.
						list.stopLoadMore();
						list.stopRefresh();
						System.out.println("msg-->" + msg);
						closeProgressDialog();
						if (code == HttpAfinalUtil.WEBSUCCESS) {

							JsonUtil<BJXX> jsonUtil = new JsonUtil<BJXX>(
									BJXX.class);
							String result = jsonUtil.getKey(msg, "result");
							if (result.equals("000")) {
								// numPage changes only on result "000", so a failed load-more asks
								// for the same page again next time.
								numPage = page;
								if (isClear) {
									data.clear();
								}
								// These names are passed to getJsonListBean as fields to skip;
								// they are the fields the loop below fills in locally.
								List<String> skip = new ArrayList<String>();
								skip.add("isOpen");
								skip.add("name");
								skip.add("res");
								List<BJXX> bjxxs = jsonUtil.getJsonListBean(
										jsonUtil.getKey(msg, "data"), skip);
								for (BJXX bjxx : bjxxs) {
									// type为7的时候代表运动的状态和计步
									// type为8的时候代表睡眠的状态和时间
									// type为9的时候代表心情的状态和原因
									// type为10的时候代表疲劳的状态和原因
									if (bjxx.getType().equals("7")) {
										bjxx.setName("运动计步");
										bjxx.setRes(R.drawable.yundong);
										// Example: the value "5000" becomes "步行步数：5000/步".
										bjxx.setValue("步行步数：" + bjxx.getValue()
												+ "/步");
									} else if (bjxx.getType().equals("8")) {
										bjxx.setRes(R.drawable.shuimian);
										bjxx.setName("睡眠");
										bjxx.setValue("睡眠状况："
												+ bjxx.getValue() + "分");
									} else if (bjxx.getType().equals("9")) {
										bjxx.setName("情绪");
										// ，参考值（1：悲观 2：焦虑 3：消沉 4：激动 5：平和）
										if (bjxx.getValue().equals("1")) {
											bjxx.setValue("情绪状况：悲观");
											bjxx.setRes(R.drawable.qx_one);
										} else if (bjxx.getValue().equals("2")) {
											bjxx.setValue("情绪状况：焦虑");
											bjxx.setRes(R.drawable.qx_2);
										} else if (bjxx.getValue().equals("3")) {
											bjxx.setValue("情绪状况：消沉");
											bjxx.setRes(R.drawable.qx_3);
										} else if (bjxx.getValue().equals("4")) {
											bjxx.setValue("情绪状况：激动");
											bjxx.setRes(R.drawable.qx_4);
										} else {
											bjxx.setValue("情绪状况：平和");
											bjxx.setRes(R.drawable.qx_five);
										}

									} else if (bjxx.getType().equals("10")) {
										bjxx.setRes(R.drawable.pilao);
										bjxx.setName("疲劳");
										// ，参考值（1：非疲劳
										// 2：轻度疲劳
										// 3：中度疲劳
										// 4：重度疲劳）
										if (bjxx.getValue().equals("1")) {
											bjxx.setValue("疲劳状况：非疲劳");
										} else if (bjxx.getValue().equals("2")) {
											bjxx.setValue("疲劳状况：轻度疲劳");
										} else if (bjxx.getValue().equals("3")) {
											bjxx.setValue("疲劳状况：中度疲劳");
										} else {
											bjxx.setValue("疲劳状况：重度疲劳");
										}
									} else if (bjxx.getType().equals("16")) {
										bjxx.setRes(R.drawable.xinlv);
										bjxx.setName("心率");
										bjxx.setValue("心率状况：" + bjxx.getValue()
												+ "次/分");
									} else if (bjxx.getType().equals("18")) {
										bjxx.setRes(R.drawable.huxi);
										bjxx.setName("呼吸频率");
										bjxx.setValue("呼吸状况：" + bjxx.getValue()
												+ "次/分");
									} else if (bjxx.getType().equals("17")) {
										bjxx.setRes(R.drawable.xuezhi);
										bjxx.setName("血压");
										// Example: value "120" with refervalue "80" gives
										// "参考值：120/80".
										bjxx.setValue("参考值：" + bjxx.getValue()
												+ "/" + bjxx.getRefervalue());
									} else {
										// Any type code not matched above gets the same
										// blood-pressure label, icon and format as type 17.
										bjxx.setRes(R.drawable.xuezhi);
										bjxx.setName("血压");
										bjxx.setValue("参考值：" + bjxx.getValue()
												+ "/" + bjxx.getRefervalue());
									}
									System.out.println(bjxx.toString());
								}

								for (BJXX bjxx : bjxxs) {
									data.add(bjxx);
								}
								// If the pages value is not a whole number, parseInt throws.
								totalPage = Integer.parseInt(jsonUtil.getKey(
										msg, "pages"));

								// A first load or a refresh rewrites the summary card from
								// data.get(0); a load-more only redraws the list.
								if (isClear) {
									setAdapter(true);
								} else {
									setAdapter(false);
								}
							} else {
								sweetDialog.showWarning(
										"提示",
										jsonUtil.getKey(msg, "msg"),
										"确定", true, true);
							}
						} else {
							sweetDialog.showError("提示",
									"网络连接错误",
									"确定", true, true);
						}
					}
				}, true);

	}

	private void setAdapter(boolean isOne) {

		// Example: totalPage 3 and numPage 1 shows "加载更多"; numPage 3 shows "没有更多".
		if (totalPage > numPage) {
			list.setFoot("加载更多");
		} else {
			list.setFoot("没有更多");
		}

		// With no records, the card is hidden and the empty hint is shown instead.
		if (data.size() <= 0) {
			rOne.setVisibility(View.GONE);
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.GONE);
			// This sets VISIBLE only when the card is already not GONE, so the card never
			// reappears here; whether it shows is left to the tab that is active.
			if (rOne.getVisibility() != View.GONE) {
				rOne.setVisibility(View.VISIBLE);
			}
			if (isOne) {
				LoadImageUtil.loadRe("drawable://" + data.get(0).getRes(),
						imageView_xuezi);
				value.setText(data.get(0).getValue());
				time.setText(data.get(0).getTime());
				titleName.setText(data.get(0).getMessage());
				detail.setText(data.get(0).getContent());
				name.setText(data.get(0).getName());
			}

		}

		// The adapter is built once, on the first call; later calls only invalidate it so the rows
		// are redrawn from data.
		if (adapter == null) {

			adapter = new BeanAdapter(context, data,
					new BeanAdapter.ItemHandleCallBack() {

						@Override
						public void handle(BeanAdapter.ViewHolder holder, Object t, int postion) {
							// Rows are read from data by position rather than from the passed
							// object; the text views are filled in the order time, name, value,
							// message, content.
							System.out.println(data.get(postion).toString());
							
							holder.tvs.get(0).setText(
									data.get(postion).getTime());
							holder.tvs.get(1).setText(
									data.get(postion).getName());
							holder.tvs.get(2).setText(
									data.get(postion).getValue());
							holder.tvs.get(3).setText(
									data.get(postion).getMessage());
							holder.tvs.get(4).setText(
									data.get(postion).getContent());

							LoadImageUtil.loadRe(
									"drawable://" + data.get(postion).getRes(),
									holder.ivs.get(0));

							// Only an opened row shows its message and content; onItemClick
							// toggles isOpen for this.
							if (data.get(postion).isOpen()) {
								holder.tvs.get(3).setVisibility(View.VISIBLE);
								holder.tvs.get(4).setVisibility(View.VISIBLE);
							} else {
								holder.tvs.get(3).setVisibility(View.GONE);
								holder.tvs.get(4).setVisibility(View.GONE);
							}
						}

						
					}, R.layout.item_bjxx);

			list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetInvalidated();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Highlights the summary tab, hides the list, and shows either the card or the hint
		// depending on whether any records exist.
		case R.id.one:
			one.setBackgroundResource(R.color.white);
			two.setBackgroundResource(R.color.theme1);
			imageView1.setImageResource(R.drawable.ling_blue);
			imageView2.setImageResource(R.drawable.baojin_white);
			textView1.setTextColor(AppImf.THEME_COLOR);
			textView2.setTextColor(AppImf.WHITE);
			title.setText("报警信息提醒");
			list.setVisibility(View.GONE);
			if (data.size() > 0) {
				rOne.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.GONE);
			} else {
				hintText.setVisibility(View.VISIBLE);
				rOne.setVisibility(View.GONE);
			}
			break;
		// Highlights the list tab and hides the card; the list shows only when records exist, and
		// otherwise the hint shows.
		case R.id.two:
			one.setBackgroundResource(R.color.theme1);
			two.setBackgroundResource(R.color.white);
			imageView1.setImageResource(R.drawable.baojing_white);
			imageView2.setImageResource(R.drawable.baojin_blue);
			textView2.setTextColor(AppImf.THEME_COLOR);
			textView1.setTextColor(AppImf.WHITE);
			title.setText("报警信息列表");
			list.setVisibility(View.VISIBLE);
			rOne.setVisibility(View.GONE);
			if (data.size() > 0) {
				list.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.GONE);
			} else {
				hintText.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
			break;
		case R.id.re1:

			// Opens the second alarm screen and passes no extras.
			turnActivity(BJXXTXActivity2.class, context, false, null);

			break;
		case R.id.lBack:
			finish();
			break;
		// Falls through into default, which only breaks.
		case R.id.lRight:
			finish();
		default:
			break;
		}
	}

}
