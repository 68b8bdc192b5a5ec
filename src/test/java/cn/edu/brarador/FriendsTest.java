/*
 * Drives the friend, video-call and alarm screens under Robolectric against the server returned by
 * server(). Before each test, setUp clears the logged-in user and logs the video client in. Each
 * test then calls login(), which fills in the real login form, waits for AppImf.user, follows to
 * MainActivity and starts ConnectionService with the last service intent the app queued. Screens
 * are reached by clicking main-menu buttons through tap(). Accounts and friend requests that the
 * UI should find are prepared directly over HTTP with post(), register() and session().
 */
package cn.edu.brarador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;
import cn.edu.brarador.activity.BJXXTXActivity;
import cn.edu.brarador.activity.BJXXTXActivity2;
import cn.edu.brarador.activity.BaseBarActivity;
import cn.edu.brarador.activity.ChatListActivity;
import cn.edu.brarador.activity.EquipmentActivity;
import cn.edu.brarador.activity.LoginActivity;
import cn.edu.brarador.activity.MainActivity;
import cn.edu.brarador.activity.SPTHActivity;
import cn.edu.brarador.activity.SharePicActivity;
import cn.edu.brarador.activity.VideoConverseActivity;
import cn.edu.brarador.activity.YHXXGLActivity;
import cn.edu.brarador.bean.BJXX;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.elf.service.ConnectionService;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.MD5Util;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.videocall.VideoCallClient;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends ElfTestBase {
	/**
	 * Static so the count carries across the fresh instance JUnit makes for each test, giving
	 * every register() call in the run a new mobile number.
	 */
	private static int fresh;
	private final Application app = RuntimeEnvironment.getApplication();
	private final VideoCallClient client = VideoCallClient.getInstance();

	@Before
	public void setUp() throws Exception {
		server();
		// Cleared so the wait in login() only passes once this test's own login has set a user,
		// never because of one left from an earlier test.
		AppImf.user = null;
		client.login("", "");
	}

	/**
	 * Logs in with the shared test password 123456 and returns the MainActivity the login starts.
	 * Every started service queued on the application is drained, and only the last intent is kept
	 * and used to create and start ConnectionService, so later call and push steps run with that
	 * service alive.
	 */
	private MainActivity login(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumber)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.bLogin).performClick();
		// Login completes asynchronously, so the test waits for AppImf.user before it looks for
		// the activity the login started.
		assertTrue(waitFor(() -> AppImf.user != null));
		MainActivity main = follow(login, MainActivity.class);
		Intent started, last = null;
		while ((started = shadowOf(app).getNextStartedService()) != null) last = started;
		Robolectric.buildService(ConnectionService.class, last).create().startCommand(0, 1);
		return main;
	}

	/**
	 * Clicks a button on main and returns the activity of class cls that the click started, as
	 * found by follow().
	 */
	private <T extends Activity> T tap(Activity main, int button, Class<T> cls) {
		main.findViewById(button).performClick();
		return follow(main, cls);
	}

	/**
	 * Posts straight to the server without the UI, reading kv as name, value pairs, so kv must
	 * have an even length. The callback stores the reply in a one-element array because a lambda
	 * cannot assign a local. The method then waits for a reply and returns its text.
	 */
	private String post(String action, String... kv) {
		AjaxParams p = new AjaxParams();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		String[] out = new String[1];
		HttpAfinalUtil.web(action, p, (msg, code) -> out[0] = msg, false);
		assertTrue(waitFor(() -> out[0] != null));
		return out[0];
	}

	private String register() throws Exception {
		// Pads the counter to four digits after a fixed prefix: with fresh at 0 the first call
		// yields 13922000001 and the second 13922000002.
		String m = String.format("1392200%04d", ++fresh);
		// Asks for an SMS code first, so the server holds a code that getSmsCode can hand to the
		// registration below.
		post("sms/verify", "mobile", m, "type", "0");
		// Registers with the MD5 of 123456, the same password login() types, and the code the
		// server issued for this number.
		post("user/reg", "username", m, "password", MD5Util.creatMD5("123456"), "verify", server().getSmsCode(m));
		return m;
	}

	private String session(String m) {
		JsonUtil<String> j = new JsonUtil<>(String.class);
		// Logs in over the API and reads data.session from the JSON reply. This gives a session
		// for accounts the test never logs into on screen.
		return j.getKey(j.getKey(post("user/login", "username", m, "password", MD5Util.creatMD5("123456"), "type", "1"), "data"), "session");
	}

	/**
	 * rows is a lower bound: the wait passes once the adapter is set and at least that many row
	 * views exist, and then the text of all visible rows is returned.
	 */
	private static String listTexts(ListView list, int rows) {
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() >= rows));
		return texts(list);
	}

	private static View row(ListView list, int pos) {
		// A ListView only keeps child views for visible positions, so the adapter position is
		// shifted by the first visible one; with the list showing from 0, position 1 is child 1.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static void clickItem(ListView list, int pos) {
		// Passes the row view and its item id, so the item-click listener gets the same arguments
		// as a real tap.
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
	}

	private static SweetAlertDialog shown(BaseBarActivity a, int type) {
		// Waits until the activity's dialog of the given type exists and is showing, then returns
		// it for its text to be read.
		assertTrue(waitFor(() -> a.sweetDialog.getDialog(type) != null && a.sweetDialog.getDialog(type).isShowing()));
		return a.sweetDialog.getDialog(type);
	}

	// video call: confirmed friends first, a tap calls the friend's account through the service, hang up ends it
	@Test
	public void videoCallFromFriendList() {
		SPTHActivity spth = tap(login("13800000001"), R.id.one, SPTHActivity.class);
		ListView list = spth.findViewById(R.id.list);
		assertEquals("老爸\n13800000002\n妈妈\n13800000003\n等待对方确认\n爷爷\n13800000004\n", listTexts(list, 3));
		// Position 1 is the second confirmed friend, 13800000003, so the call must target that
		// number with the elf prefix.
		clickItem(list, 1);
		VideoConverseActivity call = follow(spth, VideoConverseActivity.class);
		assertEquals("elf13800000003", call.getIntent().getStringExtra("phoneNumber"));
		assertTrue(texts(call.getWindow().getDecorView()).contains("elf13800000003\n通话中\n"));
		// Hang-up must both write the ended text and finish the call activity.
		call.findViewById(R.id.video_call_hangup).performClick();
		assertEquals("通话已结束", ((TextView) call.findViewById(R.id.converse_information)).getText().toString());
		assertTrue(call.isFinishing());
	}

	// the sharing screen's video-call entry calls the friend's account
	@Test
	public void chatScreenCallsTheFriend() {
		SharePicActivity share = tap(login("13800000001"), R.id.two, SharePicActivity.class);
		ListView list = share.findViewById(R.id.list);
		listTexts(list, 2);
		clickItem(list, 0);
		ChatListActivity chat = follow(share, ChatListActivity.class);
		// lThree on the chat screen starts the call; position 0 of the share list is the friend
		// whose account the call must name.
		chat.findViewById(R.id.lThree).performClick();
		VideoConverseActivity call = follow(chat, VideoConverseActivity.class);
		assertTrue(texts(call.getWindow().getDecorView()).contains("elf13800000002\n通话中\n"));
	}

	// alarm from a push: the receiver opens the alarm screen, which shows the message and calls the sender back
	@Test
	public void alarmFromPushCallsBack() {
		login("13800000001");
		// The intent has the notification-opened action, carries this package as its category and
		// holds a JSON payload with the message and the sender's account.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
				.putExtra("cn.jpush.android.EXTRA", "{\"message\":\"爸爸的心率过高\",\"clientid\":\"elf13800000002\"}"));
		// Idling the main looper delivers the broadcast, and the receiver must then have queued a
		// start of BJXXTXActivity2.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BJXXTXActivity2.class.getName(), next.getComponent().getClassName());
		BJXXTXActivity2 alarm = open(BJXXTXActivity2.class, next);
		assertEquals("爸爸的心率过高", ((TextView) alarm.findViewById(R.id.textView1)).getText().toString());
		// bOne calls back the sender named in the payload.
		alarm.findViewById(R.id.bOne).performClick();
		VideoConverseActivity call = follow(alarm, VideoConverseActivity.class);
		assertTrue(texts(call.getWindow().getDecorView()).contains("elf13800000002\n通话中\n"));
	}

	// alarms: newest on the card, pages through the footer, refresh by pulling, a row opens and closes
	@Test
	public void alarmsCardPagesAndRows() {
		BJXXTXActivity bj = tap(login("13800000001"), R.id.four, BJXXTXActivity.class);
		View card = bj.findViewById(R.id.rOne);
		assertTrue(waitFor(() -> texts(card).contains("心率过高")));
		assertEquals("心率\n2025-06-04 22:17:56\n心率状况：105次/分\n心率过高\n妈妈的心率达到105次/分，超出正常范围，请及时关注。\n查看详情 >\n", texts(card));
		bj.findViewById(R.id.two).performClick();
		ListView list = bj.findViewById(R.id.list);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// The adapter count is the loaded alarms plus 2, so 10 + 2 is one page of 10.
		assertEquals(10 + 2, list.getAdapter().getCount());
		assertEquals("加载更多\n", texts(footer));
		footer.performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 20 + 2));
		footer.performClick();
		// Pages add 10 each until the server runs out: 10, 20, then only 4 more for 24, after
		// which the footer text changes.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 24 + 2));
		assertEquals("没有更多\n", texts(footer));
		// Alarms sit at positions 1 to 24, because row 1 holds the newest and position 0 is not an
		// alarm. Item 24 is therefore the oldest.
		assertEquals("2025-06-02 12:04:38", ((BJXX) list.getAdapter().getItem(24)).getTime());
		// Simulated drag at x=10 from y=0 to y=600 in 100-pixel steps: DOWN at 0, MOVE at 100 to
		// 500, UP at 600. It must act as a pull-to-refresh that brings the list back to one page
		// of 10.
		for (int y = 0; y <= 600; y += 100)
			list.onTouchEvent(MotionEvent.obtain(0, y, y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, y, 0));
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 + 2));
		assertEquals("加载更多\n", texts(footer));
		String row = "心率\n2025-06-04 22:17:56\n心率状况：105次/分\n";
		assertTrue(waitFor(() -> texts(row(list, 1)).equals(row)));
		// The first click expands row 1 to add the level and description lines, and the second
		// click collapses it back to the three-line summary.
		clickItem(list, 1);
		assertTrue(waitFor(() -> texts(row(list, 1)).equals(row + "心率过高\n妈妈的心率达到105次/分，超出正常范围，请及时关注。\n")));
		clickItem(list, 1);
		assertTrue(waitFor(() -> texts(row(list, 1)).equals(row)));
	}

	// bind a friend: empty account refused, added ones listed, confirmed first, waiting ones after the label
	@Test
	public void bindFriends() throws Exception {
		// asker's request to me is on the server before me logs in. When me adds asker, the pair
		// is mutual and asker is listed above the waiting label, while 13800000004 stays below it.
		String me = register(), asker = register();
		post("friend/add", "session", session(asker), "username", me);
		MainActivity main = login(me);
		EquipmentActivity eq = tap(main, R.id.five, EquipmentActivity.class);
		// The hint view must become visible for an account that has added no friends yet.
		assertTrue(waitFor(() -> eq.findViewById(R.id.hintText).getVisibility() == View.VISIBLE));
		eq.findViewById(R.id.two).performClick();
		eq.findViewById(R.id.add).performClick();
		// An add with an empty account field is stopped by a toast, before any request.
		assertEquals("请输入账号\n", texts(ShadowToast.getLatestToast().getView()));
		for (String friend : new String[] {"13800000004", asker}) {
			((EditText) eq.findViewById(R.id.phoneNumber)).setText(friend);
			eq.findViewById(R.id.add).performClick();
			assertEquals("添加好友成功，等待对方确认", shown(eq, SweetAlertDialog.SUCCESS_TYPE).getContentText());
			// Dismissed so that shown() on the next loop waits for the next add's own dialog
			// rather than finding this one still up.
			eq.sweetDialog.getDialog(SweetAlertDialog.SUCCESS_TYPE).dismiss();
		}
		// Reopening the screen reloads the list, which shows that both adds were stored.
		EquipmentActivity again = tap(main, R.id.five, EquipmentActivity.class);
		assertEquals(asker + "\n等待对方确认\n爷爷\n13800000004\n", listTexts(again.findViewById(R.id.list), 2));
	}

	// manage friends: only confirmed ones listed; an empty name refused; a delete of a row above the one being
	// renamed, and the rename, are stored by the server
	@Test
	public void manageFriends() throws Exception {
		// kept and gone each ask me first, and me then adds gone, kept and 13800000004 with the
		// logged-in session. Only gone and kept become confirmed, so only they are listed, in that
		// order.
		String me = register(), kept = register(), gone = register();
		post("friend/add", "session", session(kept), "username", me);
		post("friend/add", "session", session(gone), "username", me);
		MainActivity main = login(me);
		for (String f : new String[] {gone, kept, "13800000004"})
			post("friend/add", "session", AppImf.user.getSeesion(), "username", f);
		YHXXGLActivity gl = tap(main, R.id.six, YHXXGLActivity.class);
		ListView list = gl.findViewById(R.id.list);
		assertEquals(gone + "\n删除\n" + kept + "\n删除\n", listTexts(list, 2));
		// Clicking row 1 selects kept for renaming, and ok with an empty nickname is refused by a
		// toast.
		clickItem(list, 1);
		assertEquals("修改：" + kept + "的昵称", ((TextView) gl.findViewById(R.id.name)).getText().toString());
		gl.findViewById(R.id.ok).performClick();
		assertEquals("昵称不可以为空\n", texts(ShadowToast.getLatestToast().getView()));
		((EditText) gl.findViewById(R.id.nick)).setText("小刚");
		// Deletes row 0, gone, while kept is the row being renamed. The confirm dialog must name
		// gone, the list must shrink to kept alone, and the later ok must still rename kept even
		// though it now sits at index 0.
		row(list, 0).findViewById(R.id.re).performClick();
		SweetAlertDialog ask = shown(gl, SweetAlertDialog.NORMAL_TYPE);
		assertTrue(ask.getContentText().contains(gone));
		ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(waitFor(() -> texts(list).equals(kept + "\n删除\n")));
		gl.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> texts(list).equals("小刚\n" + kept + "\n删除\n")));
		// Reopening reloads from the server, so the new nickname must have been stored.
		YHXXGLActivity again = tap(main, R.id.six, YHXXGLActivity.class);
		assertEquals("小刚\n" + kept + "\n删除\n", listTexts(again.findViewById(R.id.list), 1));
	}

	// each alarm type gets its name, icon and value words
	@Test
	public void alarmTypesInWords() {
		BJXXTXActivity bj = tap(login("13800000001"), R.id.four, BJXXTXActivity.class);
		ListView list = bj.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		StringBuilder sb = new StringBuilder();
		// Positions 1 to 10 are the first page of alarms. Each alarm's name, value text and icon
		// resource entry name are joined, so the whole mapping is checked in one assert.
		for (int i = 1; i <= 10; i++) {
			BJXX b = (BJXX) list.getAdapter().getItem(i);
			sb.append(b.getName()).append(' ').append(b.getValue()).append(' ').append(bj.getResources().getResourceEntryName(b.getRes())).append('\n');
		}
		assertEquals("心率 心率状况：105次/分 xinlv\n疲劳 疲劳状况：中度疲劳 pilao\n呼吸频率 呼吸状况：27次/分 huxi\n"
				+ "血压 参考值：144/102 xuezhi\n睡眠 睡眠状况：32分 shuimian\n情绪 情绪状况：焦虑 qx_2\n"
				+ "运动计步 步行步数：456/步 yundong\n疲劳 疲劳状况：重度疲劳 pilao\n睡眠 睡眠状况：21分 shuimian\n"
				+ "心率 心率状况：115次/分 xinlv\n", sb.toString());
	}

	// the server's refusal of an added account is shown
	@Test
	public void addRefusalShown() {
		EquipmentActivity eq = tap(login("13800000001"), R.id.five, EquipmentActivity.class);
		eq.findViewById(R.id.two).performClick();
		((EditText) eq.findViewById(R.id.phoneNumber)).setText("13900000000");
		eq.findViewById(R.id.add).performClick();
		assertEquals("用户不存在", shown(eq, SweetAlertDialog.WARNING_TYPE).getContentText());
	}
}
