/*
 * Full-screen splash screen that moves on to LoginActivity after three seconds, or sooner if the
 * go button is tapped. It shows the image whose file name was saved under "welcome_img" by an
 * earlier run, loaded from the "elf" folder on external storage. While it waits, setBinner(8)
 * requests the banner list and saves the last path segment of the first banner's URL under
 * "welcome_img". It also starts a download of that file, so the new image appears on the next
 * launch. The button and the timer both lead to the same screen, and the goTapped flag stops the
 * timer from opening it a second time.
 */
package cn.edu.brarador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.edu.brarador.bean.Advertisement;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DownFile;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.TokenUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class WelcomeActivity extends Activity {
	private ImageView imageView;

	private Button btn_go;
	private List<Advertisement> data;
	/**
	 * Written by the button listener and read by the handler; both run on the main thread.
	 */
	private boolean goTapped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and features are set before setContentView, since Android requires title
		// features to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		imageView = (ImageView) findViewById(R.id.imageView);

		// Only loads the cached image when a file name was saved earlier; on first launch the
		// layout's default image stays.
		if (!SharedPreferencesUtil.getString("welcome_img").isEmpty()) {
			LoadImageUtil.loadLocation(
					Environment.getExternalStorageDirectory() + "/elf/"
							+ SharedPreferencesUtil.getString("welcome_img"),
					imageView);
		}
		btn_go = (Button) findViewById(R.id.go);

		goTapped = false;
		// A background thread waits three seconds, then posts message 0 to the main-thread
		// handler, which starts LoginActivity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					handler.sendEmptyMessage(0);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}).start();
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTapped = true;
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		setBinner(8);

	}

	/**
	 * The request sends the position type, a timestamp in seconds and a token derived from the
	 * "banner/list" path. Only the first banner in the response is used.
	 */
	public void setBinner(final int type) {

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("cmd", "10");
		ajaxParams.put("position", type + "");
		ajaxParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
		ajaxParams.put("token", TokenUtil.getToken("banner/list"));
		HttpAfinalUtil.web("banner/list", ajaxParams,
				new HttpAfinalUtil.HttpAfinalUtilCallBack() {

					@Override
					public void callBack(String response, int code) {

						JsonUtil<Advertisement> jsonUtil = new JsonUtil<Advertisement>(
								Advertisement.class);
						data = jsonUtil.getJsonListBean(
								jsonUtil.getKey(response, "data"), null);

						if (data.size() > 0) {
							// Takes the last segment of the URL as the local file name. For
							// example, ".../img/a.jpg" gives "a.jpg", which is saved and then used
							// as the download target.
							String[] strings = data.get(0).getFileurl()
									.split("/");
							SharedPreferencesUtil.putString(
									"welcome_img",
									strings[strings.length - 1]);
							DownFile down = new DownFile(
									strings[strings.length - 1], data.get(0)
											.getFileurl());
							down.down();
						}

					}
				}, false);

	}

	// 在handler 里面实现消息的处理
	private Handler handler = new Handler() {
		// The handler is created on the main thread as a field initializer, so this runs on the UI
		// thread. Any exception raised while starting the next screen is caught and ignored.
		@Override
		public void handleMessage(Message msg) {
			try {

				// goTapped is set when the button was tapped first. Checking it stops LoginActivity from
				// being started twice.
				if (!goTapped) {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

			} catch (Exception e) {

			}
		}

	};
}
