/*
 * Fetches the current user's friend list from the "friend/list" action and converts "data" into
 * UserFriends objects. It shows no progress dialog of its own; the caller passes in the dialog
 * used for warnings and errors. The callback receives the list on "result" "000" and null in every
 * other case.
 */
package cn.edu.brarador.util;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.dialog.SweetDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 获取用户的好友记录
 */
public class GetUserFriends {

	/**
	 * 获取用户的好友记录
	 * 
	 * @param callBack
	 * @param type
	 * @param dialog
	 */
	public void get(final UserFriendsCallBack callBack, String type,final SweetDialog dialog) {
		AjaxParams params = new AjaxParams();
		// Sends a fixed "cmd" value of "9" together with the caller's type.
		params.put("cmd", "9");
		params.put("type", type);
		params.put("session", AppImf.user.getSeesion());
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put(
				"token",
				TokenUtil.getTokenFromKey("friend/list",
						AppImf.user.getKey()));
		HttpAfinalUtil.web("friend/list", params,
				new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String msg, int code) {
						System.out.println(msg);
						if(code == HttpAfinalUtil.WEBSUCCESS){
							JsonUtil<UserFriends> json = new JsonUtil<UserFriends>(
									UserFriends.class);
							String rlt = json.getKey(msg, "result");
							if (rlt.equals("000")) {
								@SuppressWarnings("unchecked")
								List<UserFriends> friends = json
										.getJsonListBean(json.getKey(msg, "data"), null);
								callBack.callBack(friends);
							} else {
								dialog.showWarning("提示",
										json.getKey(msg, "msg"), "确定",false, false);
								callBack.callBack(null);
							}

						}else {
							dialog.showError("提示", "网络连接错误", "确定", true, true);
							callBack.callBack(null);
						}
					}
				},true);

	}

	/**
	 * 获取好友列表的回调
	 */
	public interface UserFriendsCallBack {
		public void callBack(List<UserFriends> friendsList);
	}

}
