/*
 * Runs the app's account, profile, update, push and crash flows end to end under Robolectric
 * against the ElfServer started by ElfTestBase. Tests open real activities, type into fields and
 * click buttons, then poll with waitFor until the expected dialog, toast, started activity,
 * preference or file appears. The helpers build on each other: codeSent requests and fills an SMS
 * code, submit enters matching passwords and confirms the success dialog, newUser registers a
 * fresh number through both, and login waits for AppImf.user. Robolectric records started
 * activities but does not run them, so follow and startedForResult build them from the recorded
 * intent.
 */
package cn.edu.brarador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cm.edu.cqut.appimf.AppImf;
import cn.edu.brarador.activity.AboutELFActivity;
import cn.edu.brarador.activity.BJXXTXActivity;
import cn.edu.brarador.activity.ChangeUserActivity;
import cn.edu.brarador.activity.EquipmentActivity;
import cn.edu.brarador.activity.HelpActivity;
import cn.edu.brarador.activity.JKUserFActivity;
import cn.edu.brarador.activity.LoginActivity;
import cn.edu.brarador.activity.MainActivity;
import cn.edu.brarador.activity.RegisterActivity;
import cn.edu.brarador.activity.RetrievePasswordActivity;
import cn.edu.brarador.activity.SPTHActivity;
import cn.edu.brarador.activity.SharePicActivity;
import cn.edu.brarador.activity.WelcomeActivity;
import cn.edu.brarador.activity.YHXXGLActivity;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.elf.service.ConnectionService;
import cn.edu.brarador.elf.service.UpDataService;
import cn.edu.brarador.ex.UncaughtException;
import cn.edu.brarador.photo.AlbumActivity;
import cn.edu.brarador.photo.FileTraversal;
import cn.edu.brarador.photo.ImgFileListActivity;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JPushUtil;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.TokenUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ElfTestBase {
	private Application app;
	/**
	 * External storage root, where the app's elf folder and the test pictures live.
	 */
	private File ext;

	@Before
	public void setUp() throws Exception {
		// The server starts on the first call only and is shared by every later test.
		server();
		// AppImf.user is static, so a login from an earlier test would otherwise carry over.
		AppImf.user = null;
		app = RuntimeEnvironment.getApplication();
		ext = Environment.getExternalStorageDirectory();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Gives "" when no dialog exists or the latest one is closed, so waitFor keeps polling instead
	 * of matching a dismissed dialog's text.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	/**
	 * Presses the confirm button of the latest SweetAlert dialog.
	 */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	private static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : texts(t.getView());
	}

	/**
	 * Each call takes the next recorded start from the application's queue, so two calls return
	 * different activities; gives null when the queue is empty.
	 */
	private String nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private LoginActivity login(String mobile, String password) {
		// Clearing the user first makes the waitFor below succeed only for this login.
		AppImf.user = null;
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.phoneNumber, mobile);
		type(a, R.id.password, password);
		click(a, R.id.bLogin);
		assertTrue(waitFor(() -> AppImf.user != null));
		return a;
	}

	private <T extends Activity> T codeSent(Class<T> cls, String mobile) {
		T a = open(cls, null);
		type(a, R.id.phoneNumber, mobile);
		click(a, R.id.bCode);
		// The code is read from the server only after the app reports that it was sent.
		assertTrue(waitFor(() -> dialogText().contains("发送成功")));
		type(a, R.id.code, server.getSmsCode(mobile));
		return a;
	}

	/**
	 * Both password fields get the same text; the activity finishes only after the success dialog
	 * is confirmed.
	 */
	private void submit(Activity a, String password, String success) {
		type(a, R.id.password, password);
		type(a, R.id.surePassword, password);
		click(a, R.id.bLogin);
		assertTrue(waitFor(() -> dialogText().contains(success)));
		confirmDialog();
		assertTrue(a.isFinishing());
	}

	private String newUser(String password) {
		// 10000000 plus 0 to 89999998 always has eight digits, for example 10000000 + 5 =
		// 10000005, so the number is eleven digits starting with 139; it is random so each run
		// most likely uses an unused account.
		String mobile = "139" + (10000000 + new Random().nextInt(89999999));
		submit(codeSent(RegisterActivity.class, mobile), password, "注册成功");
		return mobile;
	}

	private <T extends Activity> T startedForResult(Activity from, Class<T> cls, Intent[] request) {
		// The request intent goes back through request[0] so the caller can later hand a result to
		// the starting activity with receiveResult.
		request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, request[0]).setup().get();
	}

	// Splash: login at once on "go"; else after 3 s; the first banner saved for the next start.
	@Test
	public void splash() {
		WelcomeActivity tapped = open(WelcomeActivity.class, null);
		click(tapped, R.id.go);
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertTrue(tapped.isFinishing());
		// Clears the first launch so nextStarted below sees only the waited screen's start.
		shadowOf(app).clearNextStartedActivities();
		long start = System.currentTimeMillis();
		WelcomeActivity waited = open(WelcomeActivity.class, null);
		File saved = new File(ext, "elf/banner8.png");
		// Waiting until the saved length equals the served file's length rules out a half-written
		// download.
		long size = new File("stubs/server/files/banner8.png").length();
		assertTrue(waitFor(() -> saved.length() == size));
		assertEquals("banner8.png", SharedPreferencesUtil.getString("welcome_img"));
		assertTrue(waitFor(() -> waited.isFinishing()));
		// Without a tap, at least 3000 ms must pass before the login screen starts.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	// Login: empty fields, server refusal, good login saved, saved user skips login at next start.
	@Test
	public void login() {
		LoginActivity a = open(LoginActivity.class, null);
		// With both fields empty, the user name check fires first.
		click(a, R.id.bLogin);
		assertTrue(toastText().contains("用户名不可以为空"));
		type(a, R.id.phoneNumber, "13800000001");
		click(a, R.id.bLogin);
		assertTrue(toastText().contains("密码不可以为空"));
		type(a, R.id.password, "wrong");
		click(a, R.id.bLogin);
		assertTrue(waitFor(() -> dialogText().contains("用户名或密码错误")));
		assertNull(AppImf.user);
		type(a, R.id.password, "123456");
		click(a, R.id.bLogin);
		assertTrue(waitFor(() -> AppImf.user != null));
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(a.isFinishing());
		// The saved user is comma-separated and starts with the mobile number and the password.
		assertTrue(SharedPreferencesUtil.getString("xml_user").startsWith("13800000001,123456,"));
		String session = AppImf.user.getSeesion();
		AppImf.user = null;
		// Re-running Application.onCreate with the user cleared acts as the next start, which must
		// restore the same session.
		app.onCreate();
		assertEquals(session, AppImf.user.getSeesion());
		// With a restored user, LoginActivity goes straight to MainActivity and finishes.
		LoginActivity next = open(LoginActivity.class, null);
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(next.isFinishing());
	}

	// Register: code sent with countdown, mismatch refused, account made, login with it.
	@Test
	public void register() {
		String mobile = "139" + (10000000 + new Random().nextInt(89999999));
		RegisterActivity r = codeSent(RegisterActivity.class, mobile);
		Button code = r.findViewById(R.id.bCode);
		// The code button stays disabled while its countdown label runs.
		assertFalse(code.isEnabled());
		assertTrue(waitFor(() -> code.getText().toString().startsWith("再次获取(")));
		String first = code.getText().toString();
		// A label different from the first one shows that the countdown is ticking.
		assertTrue(waitFor(() -> !code.getText().toString().equals(first)));
		type(r, R.id.password, "pw1234");
		// The mismatch is reported at once by a toast.
		type(r, R.id.surePassword, "pw12345");
		click(r, R.id.bLogin);
		assertTrue(toastText().contains("两次输入的密码不同"));
		submit(r, "pw1234", "注册成功");
		login(mobile, "pw1234");
		assertEquals(mobile, AppImf.user.getName());
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	// Find password: code sent (its token made for the action called), new password set, login works with it.
	@Test
	public void findPassword() {
		String[] token = new String[2];
		// Swaps in a FinalHttp that, for the /sms/verify call, records the token sent and the
		// token TokenUtil gives for that action at that moment, then posts as usual.
		HttpAfinalUtil.init(new FinalHttp() {
			@Override
			public void post(String url, AjaxParams params, AjaxCallBack<String> cb) {
				if (url.endsWith("/sms/verify")) {
					token[0] = params.getUrlParams().get("token");
					token[1] = TokenUtil.getToken("sms/verify");
				}
				super.post(url, params, cb);
			}
		});
		submit(codeSent(RetrievePasswordActivity.class, "13800000005"), "new555", "找回密码成功");
		assertEquals(token[1], token[0]);
		login("13800000005", "new555");
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	// Home: video-call login started, each feature opens, logout back to login.
	@Test
	public void homeAndLogout() {
		LoginActivity l = login("13800000001", "123456");
		// Drains the services started so far so that the next one read is the one MainActivity
		// starts.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		MainActivity m = follow(l, MainActivity.class);
		// Only lets MainActivity's startup run; whether the update offer appears is not asserted
		// here.
		waitFor(() -> dialogText().contains("可以进行更新"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ConnectionService.class.getName(), service.getComponent().getClassName());
		// ids and opened pair by index: the i-th button must start the i-th activity.
		int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.company};
		Class<?>[] opened = {SPTHActivity.class, SharePicActivity.class, JKUserFActivity.class, BJXXTXActivity.class,
				EquipmentActivity.class, YHXXGLActivity.class, HelpActivity.class, AboutELFActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(m, ids[i]);
			assertEquals(opened[i].getName(), nextStarted());
		}
		click(m, R.id.rCancel);
		// Logout clears both the saved user and the static one.
		assertEquals("", SharedPreferencesUtil.getString("xml_user"));
		assertNull(AppImf.user);
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertTrue(m.isFinishing());
	}

	// Profile: nickname saved, avatar picked through the album and uploaded; a later login returns both.
	@Test
	public void profileNicknameAndAvatar() throws Exception {
		String mobile = newUser("123456");
		login(mobile, "123456");
		File pic = new File(ext, "DCIM/pic.jpg");
		pic.getParentFile().mkdirs();
		// A 64×48 JPEG in DCIM gives the folder list a DCIM entry to pick.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		new File(ext, "elf").mkdirs();
		Files.write(new File(ext, "elf/earlier.png").toPath(), new byte[1]);
		YHXXGLActivity users = open(YHXXGLActivity.class, null);
		click(users, R.id.lRight);
		ChangeUserActivity c = follow(users, ChangeUserActivity.class);
		ImageView avatar = c.findViewById(R.id.imageView3);
		// Before any upload, the avatar shows the default drawable.
		assertTrue(waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.defaultmax));
		click(c, R.id.textView4);
		type(c, R.id.name, "阿福");
		click(c, R.id.change);
		assertTrue(waitFor(() -> "阿福".equals(AppImf.user.getNikename())));
		// The nickname is stored as the last comma-separated field of the saved user.
		assertTrue(SharedPreferencesUtil.getString("xml_user").endsWith(",阿福"));
		click(c, R.id.imageView3);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imgf).performClick();
		Intent[] toFolders = new Intent[1], toAlbum = new Intent[1];
		ImgFileListActivity folders = startedForResult(c, ImgFileListActivity.class, toFolders);
		ListView list = folders.findViewById(R.id.listView);
		int dcim = 0;
		// Folder order depends on the scan, so the DCIM row is found by name.
		while (!((FileTraversal) list.getAdapter().getItem(dcim)).filename.equals("DCIM")) {
			dcim++;
		}
		list.performItemClick(null, dcim, dcim);
		AlbumActivity album = startedForResult(folders, AlbumActivity.class, toAlbum);
		GridView grid = album.findViewById(R.id.myGrid);
		// Builds the first grid cell and taps its toggle, which reaches the adapter's listener as
		// a real tap would.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
		click(album, R.id.btn_sava);
		// Results are delivered by hand: the album's result goes to the folder list, which passes
		// it on as its own result, and that result then goes to the profile screen.
		shadowOf(folders).receiveResult(toAlbum[0], shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(AlbumActivity.RESLUT_SELECT, shadowOf(folders).getResultCode());
		shadowOf(c).receiveResult(toFolders[0], AlbumActivity.RESLUT_SELECT, shadowOf(folders).getResultIntent());
		assertTrue(waitFor(() -> AppImf.user.getFileurl().endsWith("_pic.jpg")));
		// Checks the 64:48 aspect ratio by cross-multiplying, so a scaled copy such as 32×24 also
		// passes: 32×48 = 1536 = 24×64.
		assertTrue(waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() * 48 == ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() * 64));
		// The local file sent for upload must match, byte for byte, what the returned address
		// serves after a fresh login.
		byte[] sent = Files.readAllBytes(new File(ext, "elf/pic.jpg").toPath());
		login(mobile, "123456");
		assertEquals("阿福", AppImf.user.getNikename());
		assertArrayEquals(sent, new URL(AppImf.user.getFileurl()).openStream().readAllBytes());
	}

	// Profile: password changed, back to login, the new password works.
	@Test
	public void profilePassword() {
		String mobile = newUser("123456");
		login(mobile, "123456");
		ChangeUserActivity c = open(ChangeUserActivity.class, null);
		click(c, R.id.two);
		type(c, R.id.oldPassword, "123456");
		type(c, R.id.password, "654321");
		type(c, R.id.surePassword, "654321");
		click(c, R.id.ok);
		assertTrue(waitFor(() -> dialogText().contains("修改成功")));
		// The saved user is already cleared while the success dialog is still open.
		assertEquals("", SharedPreferencesUtil.getString("xml_user"));
		confirmDialog();
		assertNull(AppImf.user);
		assertTrue(c.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted());
		// login asserts that a user was set, so its success with the new password is the check.
		login(mobile, "654321");
	}

	// Update: offer shown, APK downloaded with progress in the notification, unsigned one deleted, not installed;
	// a failed download told, its notification gone and the service stopped.
	@Test
	public void update() {
		MainActivity m = follow(login("13800000001", "123456"), MainActivity.class);
		assertTrue(waitFor(() -> dialogText().contains("外部版本：1.1.0")));
		confirmDialog();
		Intent service;
		// Skips other started services until the update service's intent.
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(UpDataService.class.getName()));
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		// Robolectric does not run started services, so the service is built from the recorded
		// intent and created by hand.
		Robolectric.buildService(UpDataService.class, service).get().onCreate();
		Notification n = nm.getNotification(1);
		assertNotNull(n);
		assertTrue(waitFor(() -> toastText().contains("下载完成")));
		long size = new File("stubs/server/files/elf.apk").length();
		// The notification's remote view is inflated to read its progress bar; max and progress
		// both equal to the file's length mean the full download was reported.
		ProgressBar bar = n.contentView.apply(app, null).findViewById(R.id.seekBar1);
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertEquals(0, nm.size());
		// The downloaded APK is removed and no installer activity is started.
		assertFalse(new File(ext, "elf/elf.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Points the update address at missing.apk to drive the failure path.
		AppImf.UPDATAAPKPATH = System.getProperty("elf.server") + "/files/missing.apk";
		UpDataService failing = Robolectric.buildService(UpDataService.class, service).create().get();
		assertTrue(waitFor(() -> toastText().contains("下载失败")));
		assertEquals(0, nm.size());
		assertTrue(shadowOf(failing).isStoppedBySelf());
	}

	// Push settings: tags and alias reach the push service, which reports success.
	@Test
	public void pushSettings() {
		// Both calls return true once the push service reports success.
		assertTrue(JPushUtil.setJPushTag(app, new HashSet<>(Arrays.asList("family", "alarm"))));
		assertTrue(JPushUtil.setJPushAlias(app, "13800000009"));
	}

	// Crash log: the trace is written under elf/ and handed to the handler there before.
	@Test
	public void crashLog() throws Exception {
		// Resets the crash handler's singleton so that opening an activity installs it afresh,
		// with the recording handler below as the one it hands on to.
		Field instance = UncaughtException.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		try {
			open(LoginActivity.class, null);
			Throwable boom = new IllegalStateException("boom");
			// Calls the installed default handler directly, so the test thread is not killed.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			String logs = "";
			// Every file under elf/ is read, so no log file name is assumed.
			for (File f : new File(ext, "elf").listFiles()) {
				logs += new String(Files.readAllBytes(f.toPath()));
			}
			assertTrue(logs.contains("java.lang.IllegalStateException: boom"));
			assertTrue(logs.contains("at cn.edu.brarador.AccountTest.crashLog"));
			assertEquals(Arrays.asList(boom), handed);
		} finally {
			// Restores the JVM-wide handler even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
