/*
 * Places a video call to the number in the "phoneNumber" extra and shows the call state as text.
 * The screen registers itself as the shared client's listener before calling, and reads the
 * current state once for the first text. It then updates on each state change. Hang-up ends the
 * call and closes the screen, and onDestroy removes the listener.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.brarador.elf.R;

import com.videocall.VideoCallClient;

/**
 * 视频通话
 */
public class VideoConverseActivity extends BaseBarActivity implements VideoCallClient.Listener {

	private TextView converse_client;
	private TextView converse_information;
	private Button video_call_hangup;
	private VideoCallClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_converse);
		String peer = getIntent().getStringExtra("phoneNumber");
		converse_client.setText(peer);
		client = VideoCallClient.getInstance();
		client.setListener(this);
		client.call(peer);
		showState(client.getState());
	}

	/**
	 * The update goes through runOnUiThread so the view is touched only on the main thread,
	 * whatever thread the client calls from.
	 */
	@Override
	public void onStateChanged(final int state, String peer) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showState(state);
			}
		});
	}

	/**
	 * Any state other than the four named constants shows the waiting text.
	 */
	private void showState(int state) {
		switch (state) {
		case VideoCallClient.STATE_CALLING:
			converse_information.setText("正在呼叫...");
			break;
		case VideoCallClient.STATE_CONNECTED:
			converse_information.setText("通话中");
			break;
		case VideoCallClient.STATE_ENDED:
			converse_information.setText("通话已结束");
			break;
		case VideoCallClient.STATE_FAILED:
			converse_information.setText("呼叫失败");
			break;
		default:
			converse_information.setText("等待连接");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_call_hangup) {
			client.hangUp();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared so the shared client stops calling into this finished activity.
		client.setListener(null);
		super.onDestroy();
	}
}
