// Stand-in for the video-call service: log in with an account, call an account, hang up, and tell
// a listener each state change (on the calling thread). No media.
package com.videocall;

public class VideoCallClient {

	public static final int STATE_IDLE = 0, STATE_LOGGED_IN = 1, STATE_CALLING = 2, STATE_CONNECTED = 3,
			STATE_ENDED = 4, STATE_FAILED = 5;

	private static final VideoCallClient INSTANCE = new VideoCallClient();

	private boolean loggedIn;
	private int state = STATE_IDLE;
	private String peer;
	private Listener listener;

	public interface Listener {
		void onStateChanged(int state, String peer);
	}

	public static VideoCallClient getInstance() {
		return INSTANCE;
	}

	public void login(String account, String password) {
		loggedIn = account != null && account.length() > 0 && password != null && password.length() > 0;
		setState(loggedIn ? STATE_LOGGED_IN : STATE_FAILED);
	}

	public void call(String peerAccount) {
		peer = peerAccount;
		if (!loggedIn) {
			setState(STATE_FAILED);
			return;
		}
		setState(STATE_CALLING);
		setState(STATE_CONNECTED);
	}

	public void hangUp() {
		setState(STATE_ENDED);
	}

	public int getState() {
		return state;
	}

	public void setListener(Listener l) {
		listener = l;
	}

	private void setState(int s) {
		state = s;
		if (listener != null) {
			listener.onStateChanged(s, peer);
		}
	}
}
