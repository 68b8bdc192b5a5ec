/*
 * Registers a new account. The user first asks for an SMS verification code for a phone number,
 * then submits the number, the code and a password typed twice. Clicks reach onClick, which checks
 * the fields in order and calls either sendMessage to get a code or register to create the
 * account. Both post their parameters through HttpAfinalUtil and handle the reply in a callback. A
 * successful code request starts setTime, a background thread that raises the shared time field
 * once a second and posts to handler, which relabels bCode on the UI thread until it can be used
 * again.
 */
package cn.edu.brarador.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.MD5Util;
import cn.edu.brarador.util.TokenUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseBarActivity {

	private EditText phoneNumber;
	private EditText code;
	private EditText password;
	private EditText surePassword;
	private Button bLogin;
	private Button bCode;

	/**
	 * Seconds elapsed in the current resend countdown. A successful code request resets it to 0,
	 * the setTime thread advances it, and handler reads it to show 60 - time.
	 */
	private int time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		title.setText(R.string.register);
	}

	/**
	 * Handles messages on the thread that created it, so only that thread touches bCode: what 0
	 * shows the remaining seconds, and what 1 re-enables the button and restores its label and
	 * background.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bCode.setText("再次获取(" + (60 - time) + ")");
			} else if (msg.what == 1) {
				bCode.setEnabled(true);
				bCode.setBackgroundResource(R.drawable.btn_theme_shape_select);
				bCode.setText("获取验证码");
			}
		};
	};

	private void setTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Example: after a reset, the first tick makes time 1 and shows 59. The tick that
				// makes time 60 sends what 1 and leaves the loop before sleeping, so the button
				// unlocks about 59 seconds after the request.
				while (true) {
					Message message = new Message();
					time++;
					if (time < 60) {
						message.what = 0;
					} else {
						message.what = 1;
					}
					handler.sendMessage(message);
					if (time >= 60) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		try {
			Pattern regex = Pattern
					.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bCode:
			// Only emptiness is checked here; the number is sent to the server as typed.
			if (phoneNumber.getText().toString().isEmpty()) {
				showShortToast("电话号码不可以为空");
			} else {
				sendMessage(phoneNumber.getText().toString());
			}
			break;
		case R.id.bLogin:
			if (phoneNumber.getText().toString().isEmpty()) {
				showShortToast("电话号码不可以为空");
			} else {
				// The checks run in order and stop at the first empty field or a password
				// mismatch, so each click shows at most one toast.
				if (code.getText().toString().isEmpty()) {
					showShortToast("验证码不可以为空");
				} else if (password.getText().toString().isEmpty()) {
					showShortToast("密码不可以为空");
				} else if (surePassword.getText().toString().isEmpty()) {
					showShortToast("确认密码不可以为空");
				} else if (!password.getText().toString()
						.equals(surePassword.getText().toString())) {
					showShortToast("两次输入的密码不同");
				} else {
					AjaxParams ajaxParams = new AjaxParams();
					// Only the MD5 digest of the password goes into the request.
					ajaxParams.put("password", MD5Util.creatMD5(password
							.getText().toString()));
					// Unix time in whole seconds, as a string; for example, 12345 ms becomes "12".
					ajaxParams.put("timestamp",
							System.currentTimeMillis() / 1000 + "");
					// TokenUtil builds the token from the same path that register posts to.
					ajaxParams
							.put("token", TokenUtil.getToken("user/reg"));
					ajaxParams.put("username", phoneNumber.getText().toString());
					ajaxParams.put("verify", code.getText().toString());
					ajaxParams.put("cmd", "5");
					register(ajaxParams);
				}
			}
			break;
		}
	}

	private void register(final AjaxParams ajaxParams) {
		showProgressDialog("数据上传中...");
		HttpAfinalUtil.web("user/reg",
				ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String msg, int state) {
						// Closes the progress dialog before the reply is examined, whatever the
						// state.
						closeProgressDialog();
						JsonUtil<String> jsonUtil = new JsonUtil<String>(
								String.class);
						if (state == HttpAfinalUtil.WEBSUCCESS) {
							// A result of "000" counts as success. Any other result shows the
							// server's msg field as a warning.
							if (jsonUtil.getKey(msg, "result").equals("000")) {
								sweetDialog.showSuccess("提示", "注册成功", "马上登陆",
										false, false);
								SweetAlertDialog dialog = sweetDialog.getDialog(
										SweetAlertDialog.SUCCESS_TYPE);
								// Confirming the success dialog closes this screen.
								dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										finish();
									}
								});
							} else {
								sweetDialog.showWarning("提示",
										jsonUtil.getKey(msg, "msg"), "确定", false,
										false);
							}
						} else {
							sweetDialog.showError("提示", "网络错误", "确定", false,
									false);
						}
					}
				}, true);
	}

	private void sendMessage(String phoneNumber) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobile", phoneNumber);
		ajaxParams.put("cmd", "3");
		ajaxParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
		ajaxParams.put("token", TokenUtil.getToken("sms/verify"));
		ajaxParams.put("type", "0");
		showProgressDialog("发送中...");
		HttpAfinalUtil.web("sms/verify",
				ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String msg, int state) {
						if (state == HttpAfinalUtil.WEBSUCCESS) {
							JsonUtil<String> jsonUtil = new JsonUtil<String>(
									String.class);
							if (jsonUtil.getKey(msg, "result").equals("000")) {
								sweetDialog.showSuccess("提示", "发送成功", "确定",
										false, false);
								// Only a successful send locks bCode and restarts the countdown
								// from 0.
								time = 0;
								bCode.setEnabled(false);
								bCode.setBackgroundResource(R.drawable.cc_shape);
								setTime();
							} else {
								sweetDialog.showWarning("提示",
										jsonUtil.getKey(msg, "msg"), "确定",
										false, false);
							}
						} else {
							sweetDialog.showError("提示", "网络错误", "确定", false,
									false);
						}
						closeProgressDialog();
					}
				}, true);
	}
}
