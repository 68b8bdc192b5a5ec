/*
 * Fetches an article's content by id and alias from the server's "article/view" action. It shows a
 * progress dialog while the request runs. The callback then receives the "content" field nested
 * inside "data" when "result" is "000"; on a server error or a network failure it shows a dialog
 * and passes null instead.
 */
package cn.edu.brarador.util;

import android.content.Context;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.dialog.SweetDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tsz.afinal.http.AjaxParams;

public class Content {
	private Context context;
	public Content(Context context){
		this.context = context;
		// The dialog field is declared at the bottom of the class but is created here, so every
		// request needs an instance made with a Context.
		dialog = new SweetDialog(context);
	}
	public void getContent(final CallBack callBack,String id,String alias){
		dialog.showProgress("获取数据中...", false, false, AppImf.THEME_COLOR);
		AjaxParams params = new AjaxParams();
		params.put("id",id);
		params.put("alias",alias);
		// The timestamp is in whole seconds.
		params.put("timestamp",(System.currentTimeMillis()/1000)+"");
		params.put("token",TokenUtil.getToken("article/view"));
		params.put("session",AppImf.user.getSeesion());
		HttpAfinalUtil.web("article/view", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

			@Override
			public void callBack(String msg, int code) {
				dialog.cancel(SweetAlertDialog.PROGRESS_TYPE);
				if(code == HttpAfinalUtil.WEBSUCCESS){
					JsonUtil<String> json = new JsonUtil<String>(String.class);
					// json.getKey is applied twice: first to pull "data" out of the response, then
					// to pull "content" out of that.
					if(json.getKey(msg, "result").equals("000"))
						callBack.callBack(json.getKey(json.getKey(msg, "data"), "content"));
					else {
						dialog.showWarning("提示", json.getKey(msg, "msg"), "确定", true,true);
						callBack.callBack(null);
					}
				}else {
					dialog.showError("提示", "网络连接失败", "确定", true, true);
					callBack.callBack(null);
				}

			}
		}, true);
	}
	public interface CallBack{
		public void callBack(String content);
	}
	SweetDialog dialog;
}
