/*
 * Loads a device's list of health records from the "health/list" action and converts the
 * response's "data" into JKSJCX objects. A progress dialog covers the request. Every outcome calls
 * the callback: with the list when "result" is "000", and with null after a warning dialog or a
 * network error dialog otherwise. The Context is used only to build the dialog.
 */
package cn.edu.brarador.util;

import android.content.Context;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.JKSJCX;
import cn.edu.brarador.dialog.SweetDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class GetJKXXLB {
	private Context context;
	private SweetDialog dialog;
	public GetJKXXLB(Context context) {
		this.context = context;
		dialog = new SweetDialog(context);
	}

	public void getData(String dNo,final CallBack callBack) {
		dialog.showProgress("获取数据...", false, false,AppImf.THEME_COLOR);
		AjaxParams params = new AjaxParams();
		params.put("devicesn", dNo);
		params.put("session", AppImf.user.getSeesion());
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		// The token key is "health/list", the same action name posted to below.
		params.put("token", TokenUtil.getTokenFromKey("health/list", AppImf.user.getKey()));
		HttpAfinalUtil.web("health/list", params,
				new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String msg, int code) {
						System.out.println("msg===" + msg);
						dialog.getDialog(SweetAlertDialog.PROGRESS_TYPE).cancel();
						if (code == HttpAfinalUtil.WEBSUCCESS) {
							JsonUtil<JKSJCX> json = new JsonUtil<JKSJCX>(
									JKSJCX.class);
							String rlt = json.getKey(msg, "result");
							if (rlt.equals("000")) {
								// These four key names are handed to getJsonListBean along with
								// the "data" text when building the list.
								List<String> skip = new ArrayList<String>();
								skip.add("res");
								skip.add("color");
								skip.add("value_key");
								skip.add("name");
								List<JKSJCX> jkxxlbs = json.getJsonListBean(
												json.getKey(msg, "data"), skip);
								// On success the list comes straight from getJsonListBean and is
								// not checked before the callback receives it.
								callBack.callback(jkxxlbs);
							} else {
								dialog.showWarning("提示",
										json.getKey(msg, "msg"), "确定",true,true);
								callBack.callback(null);
							}

						}else {
							dialog.showError("提示", "网络连接错误", "确定", true, true);
							callBack.callback(null);
						}

					}
				},true);
	}

	public interface CallBack {
		public void callback(List<JKSJCX> lisData);
	}

}
