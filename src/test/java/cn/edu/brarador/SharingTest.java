/*
 * Covers chat sharing of photos and videos, the file and album pickers, the help, about and banner
 * screens, and the SOAP, Base64 and image-loading helpers. Tests that need the server log in
 * through login(), which calls server() before the login form is filled. file() writes content
 * under external storage, and jpeg() builds images in memory with ImageIO. This lets bytes be
 * compared after a round trip through the app or the server. The picker, grid, Base64 and SOAP
 * tests run without logging in.
 */
package cn.edu.brarador;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cm.edu.cqut.appimf.AppImf;
import cn.edu.brarador.activity.AboutELFActivity;
import cn.edu.brarador.activity.ChatListActivity;
import cn.edu.brarador.activity.HelpActivity;
import cn.edu.brarador.activity.LoginActivity;
import cn.edu.brarador.activity.RuleActivity;
import cn.edu.brarador.activity.SPTHActivity;
import cn.edu.brarador.activity.SendPicActivity;
import cn.edu.brarador.activity.SharePicActivity;
import cn.edu.brarador.activity.WebViewActivity;
import cn.edu.brarador.bean.BaseFile;
import cn.edu.brarador.bean.ChatString;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.customerview.XListViewF;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.file.SelectFileActivity;
import cn.edu.brarador.photo.AlbumActivity;
import cn.edu.brarador.photo.FileTraversal;
import cn.edu.brarador.photo.ImgFileListActivity;
import cn.edu.brarador.util.Base64Util;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.WebServiceAjax;
import cn.edu.brarador.util.WebServiceUtil;
import cn.edu.brarador.viewimg.ViewImageActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends ElfTestBase {
	/**
	 * SENDER is the account that logs in to share; PEER is the friend it chats with.
	 */
	private static final String SENDER = "13800000002", PEER = "13800000001";

	@Before
	public void reset() {
		// Cleared so each login() wait needs this test's own login.
		AppImf.user = null;
	}

	/**
	 * Calls server(), opens the login screen with the password 123456 and waits for AppImf.user as
	 * the sign the login is done.
	 */
	private static void login(String mobile) throws IOException {
		server();
		LoginActivity a = open(LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.phoneNumber)).setText(mobile);
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.bLogin).performClick();
		assertTrue(waitFor(() -> AppImf.user != null));
	}

	/**
	 * rel is relative to external storage. Parent folders are created, and an existing file is
	 * overwritten because Files.write truncates by default.
	 */
	private static File file(String rel, byte[] bytes) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static byte[] jpeg(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all zeros, so the JPEG is a w by h black picture.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Returns the first matching adapter position, and fails the test when no item matches.
	 */
	private static int indexOf(Adapter a, Predicate<Object> p) {
		for (int i = 0; i < a.getCount(); i++) if (p.test(a.getItem(i))) return i;
		throw new AssertionError("no such row");
	}

	private static void tap(AbsListView list, Predicate<Object> row) {
		int i = indexOf(list.getAdapter(), row);
		// The row view is null and the id equals the position; idling the main looper runs the
		// click's posted work before the caller looks.
		list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapFile(Activity a, String name) {
		tap((AbsListView) a.findViewById(R.id.listView), o -> ((BaseFile) o).getName().equals(name));
	}

	private static String toast() {
		// Returns an empty string when no toast has appeared, so contains() checks fail instead of
		// throwing.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns an empty string when there is no dialog or the latest one has been dismissed.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/**
	 * Opens the share list, waits until PEER is listed, taps PEER's row and returns the chat
	 * screen once its loading has ended.
	 */
	private static ChatListActivity chatWithPeer() {
		SharePicActivity share = open(SharePicActivity.class, new Intent());
		AbsListView friends = share.findViewById(R.id.list);
		assertTrue(waitFor(() -> texts(friends).contains(PEER)));
		tap(friends, o -> ((UserFriends) o).getUsername().equals(PEER));
		return loaded(follow(share, ChatListActivity.class));
	}

	private static ChatListActivity loaded(ChatListActivity chat) {
		// The progress dialog being hidden marks the end of the chat log load.
		assertTrue(waitFor(() -> !chat.sweetDialog.getDialog(SweetAlertDialog.PROGRESS_TYPE).isShowing()));
		return chat;
	}

	private static List<ChatString> rows(ChatListActivity chat) {
		List<ChatString> r = new ArrayList<>();
		Adapter a = ((AbsListView) chat.findViewById(R.id.list)).getAdapter();
		// Keeps only chat messages, skipping any other adapter entries.
		for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) instanceof ChatString) r.add((ChatString) a.getItem(i));
		return r;
	}

	private static int stored(ChatString c) {
		String u = c.getFileurl();
		// Takes the number between the last slash and the first underscore after it, so a URL
		// ending /42_page.jpg gives 42. chatLogPagesPutOlderAboveAndNewestAtBottom uses it to
		// check storage order.
		return Integer.parseInt(u.substring(u.lastIndexOf('/') + 1, u.indexOf('_', u.lastIndexOf('/'))));
	}

	/**
	 * Adds a media-store row for name and writes bytes to the exact DATA path of that row, so the
	 * picked URI points to a real file. It then clicks lineId, takes option two in the dialog that
	 * opens, checks that a pick intent started and returns the row's URI as the result. Success
	 * means exactly one new chat row at index before, whose URL ends with an underscore and the
	 * file name.
	 */
	private static ChatString sendFromGallery(ChatListActivity chat, int lineId, Uri table, String name, byte[] bytes)
			throws IOException {
		int before = rows(chat).size();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
		Uri row = chat.getContentResolver().insert(table, values);
		File picked;
		try (Cursor c = chat.getContentResolver().query(row, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			assertTrue(c.moveToFirst());
			// DATA is an absolute path; removing the storage root turns it into the relative path
			// file() expects.
			picked = file(c.getString(0).substring(Environment.getExternalStorageDirectory().getPath().length()), bytes);
		}
		chat.findViewById(lineId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.two).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
		assertTrue(waitFor(() -> rows(chat).size() == before + 1));
		ChatString sent = rows(chat).get(before);
		assertTrue(sent.getFileurl().endsWith("_" + picked.getName()));
		return sent;
	}

	@Test
	public void sharePhotoAndVideoWithFriend() throws Exception {
		login(SENDER);
		ChatListActivity chat = chatWithPeer();
		assertTrue(chat.title.getText().toString().endsWith(PEER));
		byte[] jpg = jpeg(40, 30);
		ChatString pic = sendFromGallery(chat, R.id.lOne, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "share.jpg", jpg);
		// A picture is sent with type 1, and the stored copy fetched back must be byte-identical.
		assertEquals("1", pic.getType());
		assertArrayEquals(jpg, new URL(pic.getFileurl()).openStream().readAllBytes());

		// A new chat screen with the same intent reloads the log from the server, where the
		// picture must be the last message.
		ChatListActivity later = loaded(open(ChatListActivity.class, chat.getIntent()));
		List<ChatString> log = rows(later);
		assertEquals(pic.getFileurl(), log.get(log.size() - 1).getFileurl());
		AbsListView list = later.findViewById(R.id.list);
		// List positions run one ahead of rows() indexes, so position log.size() is the last chat
		// row, the picture.
		list.performItemClick(null, log.size(), log.size());
		ViewImageActivity viewer = follow(later, ViewImageActivity.class);
		assertEquals(pic.getFileurl(), viewer.getIntent().getStringArrayListExtra("path").get(0));

		byte[] mp4 = "fake mp4 clip".getBytes(UTF_8);
		ChatString clip = sendFromGallery(later, R.id.lTwo, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", mp4);
		// A video is sent with type 2 and no thumbnail URL.
		assertEquals("2", clip.getType());
		assertEquals("", clip.getThumburl());
		// Clicking the video row downloads it. After the success dialog is confirmed, a video/mp4
		// VIEW intent must open a local file holding the sent bytes.
		list.performItemClick(null, rows(later).size(), 0);
		assertTrue(waitFor(() -> dialogText().contains("下载成功")));
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		Intent play = shadowOf(later).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertArrayEquals(mp4, Files.readAllBytes(new File(play.getData().getPath()).toPath()));
	}

	@Test
	public void pictureGridCellsToggleTheirMark() {
		SendPicActivity a = open(SendPicActivity.class, new Intent().putExtra("name", "发送图片"));
		GridView grid = a.findViewById(R.id.grid);
		// Before any click, cell 0 has no visible mark.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imageView2).getVisibility());
		int[] marks = {R.drawable.fenxiang_weixianzhong22x22, R.drawable.fenxiang_xianzhong22x22,
				R.drawable.fenxiang_weixianzhong22x22};
		// Pass 0 checks the starting mark of cell 2. Passes 1 and 2 click cell 2 and expect its
		// mark to switch to the other drawable and back, while cell 1 keeps the first drawable
		// throughout.
		for (int i = 0; i < marks.length; i++) {
			if (i > 0) grid.performItemClick(grid.getChildAt(2), 2, 2);
			// The grid is measured and laid out again after each click, so getChildAt returns
			// views rebuilt from the changed state.
			grid.measure(0, 0);
			grid.layout(0, 0, 320, 1000);
			ImageView mark = grid.getChildAt(2).findViewById(R.id.imageView2);
			assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
			assertEquals(R.drawable.fenxiang_weixianzhong22x22,
					shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void pickFilesBrowsesFoldersAndReturnsTheChosen() throws Exception {
		File a = file("docs/a.txt", "a".getBytes(UTF_8));
		File b = file("docs/sub/b.pdf", "b".getBytes(UTF_8));
		// The extra sets the selection limit, which the hint shows as selected/2.
		SelectFileActivity s = open(SelectFileActivity.class, new Intent().putExtra(SelectFileActivity.NAME, "2"));
		tapFile(s, "docs");
		tapFile(s, "sub");
		tapFile(s, "b.pdf");
		// lBack inside a subfolder moves up one level instead of finishing the screen.
		s.findViewById(R.id.lBack).performClick();
		assertFalse(s.isFinishing());
		tapFile(s, "sub");
		tapFile(s, "b.pdf");
		// The earlier pick of b.pdf survives leaving and re-entering sub, so this tap unselects it
		// and the hint reads 0/2.
		assertEquals("0/2", ((TextView) s.findViewById(R.id.hint)).getText().toString());
		tapFile(s, "b.pdf");
		s.findViewById(R.id.lBack).performClick();
		tapFile(s, "a.txt");
		assertEquals("2/2", ((TextView) s.findViewById(R.id.hint)).getText().toString());
		s.findViewById(R.id.btn_sava).performClick();
		assertEquals(SelectFileActivity.RESLUT_SELECT, shadowOf(s).getResultCode());
		List<String> paths = new ArrayList<>();
		for (BaseFile f : shadowOf(s).getResultIntent().<BaseFile>getParcelableArrayListExtra("list")) paths.add(f.getPath());
		// Results come back in the order they were picked, b.pdf first.
		assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths);
		assertTrue(s.isFinishing());
	}

	@Test
	public void helpShowsTheArticleOrTheFailureText() throws Exception {
		login(PEER);
		HelpActivity help = open(HelpActivity.class, new Intent());
		TextView text = help.findViewById(R.id.textView1);
		assertTrue(waitFor(() -> text.getText().toString().startsWith("常见问题\n1. 如何绑定家人？")));
		// With an invalid session the help request is refused, so the screen must show the failure
		// text along with a dialog reporting an expired login.
		AppImf.user.setSeesion("expired");
		HelpActivity failed = open(HelpActivity.class, new Intent());
		TextView failText = failed.findViewById(R.id.textView1);
		assertTrue(waitFor(() -> failText.getText().toString().equals("获取失败，请稍后重试")));
		assertTrue(dialogText().contains("登录已过期"));
	}

	@Test
	public void aboutOpensTheAgreementAndBackClosesIt() throws Exception {
		login(PEER);
		AboutELFActivity a = open(AboutELFActivity.class, new Intent());
		assertEquals("关于逸爱家", a.title.getText().toString());
		a.findViewById(R.id.rule).performClick();
		RuleActivity rule = follow(a, RuleActivity.class);
		TextView ruleText = rule.findViewById(R.id.textView1);
		assertTrue(waitFor(() -> ruleText.getText().toString().startsWith("用户协议\n使用本应用")));
		// lBack on the about screen finishes it.
		a.findViewById(R.id.lBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bannerShowsItsPictureAndOpensItsLink() throws Exception {
		login(PEER);
		SPTHActivity s = open(SPTHActivity.class, new Intent());
		ImageView top = s.findViewById(R.id.top_image);
		BufferedImage banner = ImageIO.read(new File("stubs/server/files/banner2.png"));
		// Compares aspect ratios by cross-multiplying, so the shown bitmap may be scaled but must
		// keep the banner's proportions. A 600 by 200 source passes with a 300 by 100 bitmap.
		assertTrue(waitFor(() -> top.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() * banner.getHeight()
						== ((BitmapDrawable) top.getDrawable()).getBitmap().getHeight() * banner.getWidth()));
		top.performClick();
		WebViewActivity web = follow(s, WebViewActivity.class);
		assertEquals("https://example.com/elf/call", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// a cached picture stays when a later, unrelated picture fails to load
		File cached = file("elf/kept.png", Files.readAllBytes(new File("stubs/server/files/banner2.png").toPath()));
		// Port 1 on loopback is used so that both loads fail to connect.
		LoadImageUtil.loadImage(false, "http://127.0.0.1:1/kept.png", new ImageView(s));
		ImageView failing = new ImageView(s);
		LoadImageUtil.loadImage(false, "http://127.0.0.1:1/other.png", failing);
		assertTrue(waitFor(() -> failing.getDrawable() != null
				&& shadowOf(failing.getDrawable()).getCreatedFromResId() == R.drawable.load_fail));
		// The file written under elf/kept.png must still exist after the other picture fails.
		assertTrue(cached.exists());
		// Clears the log entries left by the failed loads.
		ShadowLog.reset();
	}

	@Test
	public void soapCallReachesCallbackOnMainThreadOrNull() throws Exception {
		// elf.webservice holds host:port; only the port after the colon is used, and the server
		// listens on 127.0.0.1.
		String hostPort = System.getProperty("elf.webservice");
		HttpServer soap = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.parseInt(hostPort.substring(hostPort.indexOf(':') + 1))), 0);
		soap.createContext("/axis2/services/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			// A request is good only if the path, the operation element and devicesn ELF0001 all
			// match. Anything else still gets a well-formed envelope saying bad request, so the
			// two calls can be told apart.
			boolean ok = ex.getRequestURI().getPath().endsWith("/getState") && body.contains(":getState")
					&& body.contains("<devicesn>ELF0001</devicesn>");
			byte[] out = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<s:Body><ns:getStateResponse xmlns:ns=\"http://service.example\"><ns:return>"
					+ (ok ? "online" : "bad request") + "</ns:return></ns:getStateResponse></s:Body></s:Envelope>").getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		soap.start();
		List<String> got = new ArrayList<>(), other = new ArrayList<>();
		List<Boolean> onMain = new ArrayList<>();
		WebServiceUtil.WebCallBack cb = r -> {
			got.add(r);
			onMain.add(Looper.myLooper() == Looper.getMainLooper());
		};
		try {
			// Both calls are started before the wait; checking the combined size lets them finish
			// in either order.
			WebServiceUtil.web(new ArrayList<>(List.of(new WebServiceAjax("devicesn", "ELF0001"))), "getState", cb);
			WebServiceUtil.web(new ArrayList<>(List.of(new WebServiceAjax("devicesn", "ELF0002"))), "getState", other::add);
			assertTrue(waitFor(() -> got.size() + other.size() == 2));
		} finally {
			// Stopped in finally so the port is freed even when the wait fails.
			soap.stop(0);
		}
		assertEquals(List.of("online"), got);
		assertEquals(List.of("bad request"), other);
		// With a null parameter list, the callback must still run and get null.
		WebServiceUtil.web(null, "getState", cb);
		assertTrue(waitFor(() -> got.size() == 2));
		assertNull(got.get(1));
		// Only cb records the thread, and both of its calls must have run on the main looper.
		assertEquals(List.of(true, true), onMain);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureFileAndBitmapBecomeBase64Png() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File picture = file("pics/pic.jpg", jpeg(36, 24));
		Map<String, int[]> cases = new HashMap<>();
		cases.put(Base64Util.bitmapToBase64(bitmap), new int[] {30, 20, 0xFFFF0000});
		cases.put(Base64Util.bitmapToBase64(picture.getPath()), new int[] {36, 24, 0xFF000000});
		for (Map.Entry<String, int[]> c : cases.entrySet()) {
			// The MIME decoder ignores line breaks that may appear in the Base64 text.
			byte[] png = java.util.Base64.getMimeDecoder().decode(c.getKey());
			assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
			// Width, height and the pixel at (5,5): opaque red for the bitmap and black for the
			// JPEG.
			assertArrayEquals(c.getValue(), new int[] {img.getWidth(), img.getHeight(), img.getRGB(5, 5)});
		}
		// A path with no file behind it must give null.
		assertNull(Base64Util.bitmapToBase64(new File(picture.getParentFile(), "missing.jpg").getPath()));
	}

	@Test
	public void chatLogPagesPutOlderAboveAndNewestAtBottom() throws Exception {
		login(SENDER);
		File f = file("pics/page.jpg", jpeg(8, 8));
		int[] done = {0};
		// Eleven pictures are sent directly over HTTP, one more than the first page of 10.
		for (int i = 0; i < 11; i++) {
			AjaxParams p = new AjaxParams();
			p.put("session", AppImf.user.getSeesion());
			p.put("username", PEER);
			p.put("type", "1");
			p.put("filename", "page.jpg");
			p.put("filedata", f);
			// Each reply bumps done, and the wait needs all 11 before the chat opens.
			HttpAfinalUtil.web("friend/send", p, (msg, code) -> done[0]++, false);
		}
		assertTrue(waitFor(() -> done[0] == 11));
		ChatListActivity chat = chatWithPeer();
		List<ChatString> first = rows(chat);
		assertEquals(10, first.size());
		// The refresh listener is read by reflection so a pull can be triggered without touch
		// gestures.
		Field listener = XListViewF.class.getDeclaredField("listener");
		listener.setAccessible(true);
		XListViewF.IXListViewListener pull = (XListViewF.IXListViewListener) listener.get(chat.findViewById(R.id.list));
		int size;
		// Pulls until a pull adds nothing. Each time it waits for either more rows or the toast
		// saying there is no more data.
		do {
			size = rows(chat).size();
			int was = size;
			pull.onRefresh();
			assertTrue(waitFor(() -> rows(chat).size() > was || toast().contains("没有数据了")));
		} while (rows(chat).size() > size);
		List<ChatString> all = rows(chat);
		assertTrue(all.size() > 10);
		// The first page must be the last ten messages, so older pages are inserted above it.
		assertEquals(first, all.subList(all.size() - 10, all.size()));
		// Storage numbers must rise strictly from top to bottom.
		for (int i = 1; i < all.size(); i++) assertTrue(stored(all.get(i - 1)) < stored(all.get(i)));
	}

	@Test
	public void fileKindIcons() throws Exception {
		// names and icons pair up by index. a.tar.zip gets the zip icon, n.bin gets the generic
		// file icon and p.apk gets ic_launcher.
		String[] names = {"r.doc", "s.mp3", "t.mp4", "u.jpg", "v.png", "w.ppt", "x.txt", "y.pdf", "z.xls", "q.zip",
				"o.rar", "p.apk", "n.bin", "a.tar.zip"};
		int[] icons = {R.drawable.ic_file_doc, R.drawable.ic_file_mp3, R.drawable.ic_file_mp4, R.drawable.ic_file_jpg,
				R.drawable.ic_file_jpg, R.drawable.ic_file_ppt, R.drawable.ic_file_text, R.drawable.ic_file_pdf,
				R.drawable.ic_file_xls, R.drawable.ic_file_zip, R.drawable.ic_file_zip, R.drawable.ic_launcher,
				R.drawable.ic_file, R.drawable.ic_file_zip};
		for (String n : names) file("kinds/" + n, new byte[] {1});
		new File(Environment.getExternalStorageDirectory(), "kinds/folder").mkdirs();
		SelectFileActivity s = open(SelectFileActivity.class, new Intent());
		tapFile(s, "kinds");
		AbsListView list = s.findViewById(R.id.listView);
		list.getAdapter().getView(0, null, list);
		Map<String, Integer> got = new HashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BaseFile f = (BaseFile) list.getAdapter().getItem(i);
			got.put(f.getName(), f.getImgsrc());
		}
		for (int i = 0; i < names.length; i++) assertEquals(names[i], icons[i], (int) got.get(names[i]));
		// The folder entry in the same listing gets the folder icon.
		assertEquals(R.drawable.ic_folder, (int) got.get("folder"));
	}

	@Test
	public void selectionLimitRefusesOneMoreButAllowsUnselecting() throws Exception {
		for (String n : new String[] {"a.jpg", "b.jpg"}) file("limit/" + n, jpeg(4, 4));
		// The extra sets a limit of one file.
		SelectFileActivity s = open(SelectFileActivity.class, new Intent().putExtra(SelectFileActivity.NAME, "1"));
		TextView hint = s.findViewById(R.id.hint);
		tapFile(s, "limit");
		tapFile(s, "a.jpg");
		tapFile(s, "b.jpg");
		assertEquals("1/1", hint.getText().toString());
		// Picking a second file is refused with a toast, and the count stays at 1/1.
		assertTrue(toast().contains("最多选择1个文件"));
		// Unselecting a.jpg frees the slot, so b.jpg can then be picked and the hint is again 1/1.
		tapFile(s, "a.jpg");
		tapFile(s, "b.jpg");
		assertEquals("1/1", hint.getText().toString());

		// The album picker gets the same limit of one through AlbumActivity.NAME.
		ImgFileListActivity folders = open(ImgFileListActivity.class, new Intent().putExtra(AlbumActivity.NAME, "1"));
		tap((AbsListView) folders.findViewById(R.id.listView), o -> ((FileTraversal) o).filename.equals("limit"));
		AlbumActivity album = follow(folders, AlbumActivity.class);
		GridView grid = album.findViewById(R.id.myGrid);
		ToggleButton[] toggles = new ToggleButton[2];
		for (int i = 0; i < 2; i++) toggles[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button);
		toggles[0].performClick();
		toggles[1].performClick();
		// The refused toggle is turned back off, and a toast reports the limit.
		assertFalse(toggles[1].isChecked());
		assertTrue(toast().contains("只能选择1张图片"));
		// The same swap in the album leaves only b.jpg in the result.
		toggles[0].performClick();
		toggles[1].performClick();
		album.findViewById(R.id.btn_sava).performClick();
		ArrayList<BaseFile> chosen = shadowOf(album).getResultIntent().getParcelableArrayListExtra(AlbumActivity.DATAKEY);
		assertEquals(1, chosen.size());
		assertTrue(chosen.get(0).getPath().endsWith("limit/b.jpg"));
	}
}
