/*
 * Lets the logged-in user edit a nickname and avatar, or change the password, on two tabs. These
 * tabs switch the rOne and rTwo panels. Tapping the avatar opens a popup to pick from the album or
 * the camera. The chosen file is compressed on a worker thread into path, and handler then submits
 * it through updataImf on the main thread. updataImf posts user/editinfo and, on success, updates
 * AppImf.user and saves it. changePassword posts MD5 hashes to user/editpwd; on success it clears
 * the saved user and sends the user back to LoginActivity.
 */
package cn.edu.brarador.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.application.MyApplication;
import cn.edu.brarador.bean.BaseFile;
import cn.edu.brarador.customerview.RoundImageView;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.photo.AlbumActivity;
import cn.edu.brarador.photo.ImgFileListActivity;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.ImageUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.MD5Util;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.TokenUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ChangeUserActivity extends BaseBarActivity {
	/**
	 * These fields are filled by initComponent from the layout ids of the same names; ok and
	 * change are Buttons, so they get this activity as their click listener there.
	 */
	private Button ok;
	private Button change;
	private RoundImageView imageView3;
	private RelativeLayout two;
	private RelativeLayout one;
	private TextView textView1;
	private TextView textView2;
	private ImageView imageView2;
	private ImageView imageView1;
	private ImageView title_two;
	private TextView textView4;
	private TextView textView5;
	private EditText phoneNumber;
	private EditText name;
	private RelativeLayout rOne;
	private RelativeLayout rTwo;
	private EditText password;
	private EditText surePassword;
	private RelativeLayout lRight;
	private EditText oldPassword;

	private LinearLayout lll;
	private PopupWindow selectFromWindows;
	private View viewPopAddress;
	/**
	 * Holds at most one pending avatar file. It is cleared before each pick, filled by a result
	 * thread and read at index 0 by handler.
	 */
	private List<String> path = new ArrayList<String>();
	private static final int REQUESTCODE_IMG = 1;
	private static final int REQUESTCODE_CAMERA = 2;
	/**
	 * Name of the camera output file, also saved in SharedPreferences under "sName".
	 */
	private String sName;
	/**
	 * Created on the main thread, so handleMessage runs there even though the compression threads
	 * send the message; it ignores msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			if (path.size() >= 1) {
				updataImf(path.get(0));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changeuser);
		initView();
	}

	private void initView() {
		title.setText("修改用户信息");
		// Loads the banner for position 6 into top_image when the layout has one.
		setBinner(6);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		textView4.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		// Starts on the profile tab; name and phone stay disabled until textView4 is tapped.
		rTwo.setVisibility(View.GONE);
		rOne.setVisibility(View.VISIBLE);
		textView5.setVisibility(View.GONE);
		name.setEnabled(false);
		phoneNumber.setEnabled(false);
		// The literal string "null" marks a missing nickname, because updataImf sends and stores
		// "null" for an empty name; both cases show the hint instead.
		if (AppImf.user.getNikename().equals("null") || AppImf.user.getNikename().isEmpty()) {
			name.setText(null);
			name.setHint("请设置你的昵称");
		} else {
			name.setText(AppImf.user.getNikename());
		}
		LoadImageUtil.loadImage(true, AppImf.user.getFileurl(), imageView3, AppImf.headOptions);
	}

	@Override
	public void onClick(View v) {
		// Any exception in a click branch ends in the "操作失败" toast rather than a crash.
		try {
			switch (v.getId()) {
			case R.id.one:
				one.setBackgroundResource(R.color.white);
				two.setBackgroundResource(R.color.theme1);
				imageView1.setImageResource(R.drawable.defelut_blue);
				imageView2.setImageResource(R.drawable.shezhi_white);
				textView1.setTextColor(AppImf.THEME_COLOR);
				textView2.setTextColor(AppImf.WHITE);
				title.setText("修改用户信息");
				rTwo.setVisibility(View.GONE);
				rOne.setVisibility(View.VISIBLE);
				break;
			case R.id.two:
				one.setBackgroundResource(R.color.theme1);
				two.setBackgroundResource(R.color.white);
				imageView1.setImageResource(R.drawable.default_white);
				imageView2.setImageResource(R.drawable.shezhi_bule);
				textView2.setTextColor(AppImf.THEME_COLOR);
				textView1.setTextColor(AppImf.WHITE);
				title.setText("修改密码");
				rTwo.setVisibility(View.VISIBLE);
				rOne.setVisibility(View.GONE);
				break;
			case R.id.imageView3:
				// The popup is built on first use and reused afterwards.
				if (selectFromWindows == null) {
					creatSelectFromPuop();
				}
				selectFromWindows.showAtLocation(lll, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.textView4:
				textView4.setVisibility(View.GONE);
				name.setEnabled(true);
				phoneNumber.setEnabled(false);
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.requestFocus();
				name.requestFocusFromTouch();
				break;
			case R.id.textView5:
				textView4.setVisibility(View.VISIBLE);
				name.setEnabled(false);
				phoneNumber.setEnabled(true);
				phoneNumber.setFocusable(true);
				phoneNumber.setFocusableInTouchMode(true);
				phoneNumber.requestFocus();
				phoneNumber.requestFocusFromTouch();
				break;
			// Submits only the nickname, with no image part.
			case R.id.change:
				updataImf(null);
				break;
			case R.id.ok:
				// Checks run in order: old password empty, new password empty, then mismatch; each
				// break skips changePassword.
				if (oldPassword.getText().toString().isEmpty()) {
					showShortToast("旧密码不可以为空");
					break;
				}
				if (password.getText().toString().isEmpty()) {
					showShortToast("新密码不可以为空");
					break;
				}
				if (!password.getText().toString().equals(surePassword.getText().toString())) {
					showShortToast("两次输入的密码不一致");
					break;
				}
				// 确定
				changePassword();
				break;
			case R.id.lBack:
				finish();
				break;
			case R.id.lRight:
				finish();
				break;
			case R.id.imgf:
				// Clearing first makes sure index 0 in handler is the file from this pick;
				// "number" "1" is passed to the picker.
				path.clear();
				Bundle bundle = new Bundle();
				bundle.putString("number", "1");
				turnActivityForResult(ImgFileListActivity.class, false, bundle, REQUESTCODE_IMG);
				selectFromWindows.dismiss();
				break;
			case R.id.camera:
				path.clear();
				setCamera();
				selectFromWindows.dismiss();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			showShortToast("操作失败");
		}
	}

	// 使用相机
	private void setCamera() {
		// The timestamp name has one-second resolution, so two shots within the same second share
		// a file name.
		sName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		// Saved in preferences so that onActivityResult can rebuild the file path if this activity
		// is recreated while the camera is in front.
		SharedPreferencesUtil.putString("sName", sName);
		String strImgPath = Environment.getExternalStorageDirectory() + "/elf/";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, sName);
		Uri uri = Uri.fromFile(out);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file, so the result branch
		// looks for the file instead of reading data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	// 更改密码
	private void changePassword() {
		showProgressDialog("修改中...");
		AjaxParams ajaxParams = new AjaxParams();
		// Both passwords are sent as MD5 hashes, never as plain text.
		ajaxParams.put("newpwd", MD5Util.creatMD5(password.getText().toString()));
		ajaxParams.put("cmd", "7");
		ajaxParams.put("oldpwd", MD5Util.creatMD5(oldPassword.getText().toString()));
		ajaxParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
		ajaxParams.put("session", AppImf.user.getSeesion());
		// The token is derived from the route name and the user's key; timestamp is in seconds, as
		// in setBinner.
		ajaxParams.put("token", TokenUtil.getTokenFromKey("user/editpwd", AppImf.user.getKey()));
		HttpAfinalUtil.web("user/editpwd", ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

			@Override
			public void callBack(String msg, int code) {
				closeProgressDialog();
				if (code == HttpAfinalUtil.WEBSUCCESS) {
					JsonUtil<String> jsonUtil = new JsonUtil<String>(String.class);
					// "000" in the reply's result key means success; any other value shows the
					// server's msg text.
					if (jsonUtil.getKey(msg, "result").equals("000")) {
						sweetDialog.showSuccess("提示", "修改成功", "重新登陆", false, false);
						// The stored login is deleted right away, before the user confirms, so a
						// restart also requires a new login.
						SharedPreferencesUtil.delete(AppImf.XML_USER);
						SweetAlertDialog alertDialog = sweetDialog.getDialog(SweetAlertDialog.SUCCESS_TYPE);
						alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Closes every registered activity and drops the in-memory user
								// before LoginActivity opens; turnActivity then finishes this
								// screen.
								MyApplication.getInstance().deleteAll();
								AppImf.user = null;
								turnActivity(LoginActivity.class, context, true, null);
							}
						});
					} else {
						sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", true, true);
					}
				} else {
					sweetDialog.showError("提示", "网络错误", "确定", true, true);
				}
			}
		}, true);
	}

	private void creatSelectFromPuop() {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (selectFromWindows == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			viewPopAddress = layoutInflater.inflate(R.layout.popup_pic, null);
			// Full display width; the height set here is replaced by WRAP_CONTENT on the next
			// line.
			selectFromWindows = new PopupWindow(viewPopAddress, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(), true);
			selectFromWindows.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			Button button1 = (Button) viewPopAddress.findViewById(R.id.camera);
			Button button2 = (Button) viewPopAddress.findViewById(R.id.imgf);
			Button button3 = (Button) viewPopAddress.findViewById(R.id.file);
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);
			button3.setOnClickListener(this);
			// Only camera and album are offered; the file button is hidden.
			button3.setVisibility(View.GONE);
		}
		selectFromWindows.setFocusable(true);
		selectFromWindows.setOutsideTouchable(true);
		// PopupWindow dismisses on an outside touch only when it has a background drawable, so an
		// empty one is set.
		selectFromWindows.setBackgroundDrawable(new BitmapDrawable());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_IMG) {
			// Only an AlbumActivity.RESLUT_SELECT result is handled; the first BaseFile in "list"
			// is taken.
			if (resultCode == AlbumActivity.RESLUT_SELECT) {
				ArrayList<BaseFile> list = data.getExtras().getParcelableArrayList("list");
				String path = list.get(0).getPath();
				this.path.add(path);
				showProgressDialog("图片压缩中...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The file name is the last '/' segment: "/x/DCIM/a.jpg" gives "a.jpg",
						// which is written compressed to external storage under /elf/a.jpg.
						String[] strs = ChangeUserActivity.this.path.get(ChangeUserActivity.this.path.size() - 1).split("/");
						String path = Environment.getExternalStorageDirectory() + "/elf/" + strs[strs.length - 1];
						ImageUtil.compress(ChangeUserActivity.this.path.get(ChangeUserActivity.this.path.size() - 1), 200, path);
						// Replaces the original path with the compressed copy, so handler uploads
						// the compressed file.
						ChangeUserActivity.this.path.remove(ChangeUserActivity.this.path.size() - 1);
						ChangeUserActivity.this.path.add(path);
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				}).start();
			}
		} else if (requestCode == REQUESTCODE_CAMERA) {
			// resultCode is not checked here; the branch proceeds only when the file named by
			// sName exists.
			sName = SharedPreferencesUtil.getString("sName");
			File file = new File(Environment.getExternalStorageDirectory(), "/elf/" + sName);
			if (file.exists() == true) {
				showProgressDialog("图片压缩中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// This overload compresses the file where it is, so the same path is then
						// queued.
						ImageUtil.compress(Environment.getExternalStorageDirectory() + "/elf/" + sName, 200);
						ChangeUserActivity.this.path.add(Environment.getExternalStorageDirectory() + "/elf/" + sName);
						sName = "";
						Message message = new Message();
						handler.sendMessage(message);
					}
				}).start();
			}
		}
	}

	/**
	 * path is null for a nickname-only save; otherwise it is the avatar file to upload.
	 */
	private void updataImf(final String path) {
		showProgressDialog("数据提交中....");
		AjaxParams ajaxParams = new AjaxParams();
		if (path != null) {
			String[] pathParts = path.split("/");
			// The server receives the bare file name, e.g. "a.jpg" from "/x/elf/a.jpg".
			ajaxParams.put("filename", pathParts[pathParts.length - 1]);
			try {
				ajaxParams.put("filedata", new File(path));
			} catch (FileNotFoundException e) {
				// If the file is missing, the request still goes out with the nickname only.
				e.printStackTrace();
			}
		}

		if (name.getText().toString().isEmpty()) {
			ajaxParams.put("nickname", "null");
		} else {
			ajaxParams.put("nickname", name.getText().toString());
		}
		ajaxParams.put("session", AppImf.user.getSeesion());
		ajaxParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
		ajaxParams.put("token", TokenUtil.getTokenFromKey("user/editinfo", AppImf.user.getKey()));
		HttpAfinalUtil.web("user/editinfo", ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

			@Override
			public void callBack(String msg, int code) {
				System.out.println("msg-->" + msg);
				closeProgressDialog();
				if (code == HttpAfinalUtil.WEBSUCCESS) {
					JsonUtil<String> jsonUtil = new JsonUtil<String>(String.class);
					if (jsonUtil.getKey(msg, "result").equals("000")) {
						// On success the local file is shown at once, and fileurl comes from the
						// reply's data.fileurl.
						if (path != null) {
							LoadImageUtil.loadLocation(path, imageView3);
							AppImf.user.setFileurl(jsonUtil.getKey(jsonUtil.getKey(msg, "data"), "fileurl"));
						}
						if (name.getText().toString().isEmpty()) {
							AppImf.user.setNikename("null");
						} else {
							AppImf.user.setNikename(name.getText().toString());
						}
						// The updated user is saved in string form under AppImf.XML_USER.
						SharedPreferencesUtil.putString(AppImf.XML_USER, AppImf.user.toString());
					} else {
						sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", true, true);
					}
				} else {
					sweetDialog.showError("提示", "网络连接错误", "确定", true, true);
				}
			}
		}, true);

	}
}
