/*
 * Checks the health-monitoring list and the per-type reading screens while logged in as
 * 13800000001 against the server returned by server(). ROWS gives, for each reading type in list
 * order, the screen its row opens and the extras that row must pass. healthScreens adds its want
 * and slots tables, indexed the same way. moodAndFatigueWords uses answer() to feed values the
 * server lacks. Chart state is read from private fields by reflection through field().
 */
package cn.edu.brarador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import cm.edu.cqut.appimf.AppImf;
import cn.edu.brarador.activity.*;
import cn.edu.brarador.chart.LineChart02View;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import org.xclcharts.chart.LineData;

public class HealthTest extends ElfTestBase {
	// type, screen, name, colour, max, step, the list row's text
	private static final Object[][] ROWS = {
			{"7", YDJBActivity.class, "运动计步", "#33cc66", 10000, 1000, "步行步数：1298/步"},
			{"8", SMActivity.class, "睡眠", "#009999", 100, 20, "睡眠状况：75分"},
			{"9", QXActivity.class, "情绪", "#cc00cc", 100, 20, "情绪状况：消沉"},
			{"10", PLActivity.class, "疲劳", "#ff9933", 100, 20, "疲劳状况：轻度疲劳"},
			{"16", XLActivity.class, "心率", "#66ccff", 120, 20, "心率状况：107次/分"},
			{"17", XZActivity.class, "血压", "#ff3333", 0, 0, "参考值：129/88"},
			{"18", HXActivity.class, "呼吸频率", "#00cc33", 120, 20, "呼吸状况：20次/分"},
			{"0", ZhouBaoActvity.class, "周报", "#33cccc", 0, 0, "一周的运动计步汇总"}};

	@Before
	public void login() throws Exception {
		// Opens the login screen directly rather than through MainActivity; each test then opens
		// the screens it needs by itself.
		server();
		AppImf.user = null;
		LoginActivity a = open(LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.phoneNumber)).setText("13800000001");
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.bLogin).performClick();
		assertTrue(waitFor(() -> AppImf.user != null));
	}

	/** Answers the app's posts to one action with the given JSON (' for "), the rest go to the server. */
	private static void answer(String action, String json) {
		// Only post(String, AjaxParams, AjaxCallBack) is overridden, so requests through other
		// FinalHttp methods behave as before.
		HttpAfinalUtil.init(new FinalHttp() {
			@Override
			public void post(String url, AjaxParams params, AjaxCallBack<String> cb) {
				// Matches on the URL suffix after a slash: for health/list, a URL ending
				// /health/list matches but one ending /xhealth/list does not.
				if (url.endsWith("/" + action)) {
					// The canned reply goes through a main-looper Handler, so onSuccess runs on
					// the main thread after post() has returned.
					new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(json.replace('\'', '"')));
				} else {
					super.post(url, params, cb);
				}
			}
		});
	}

	/**
	 * Builds a fresh view for every adapter position, not only the laid-out children, so rows that
	 * are off screen are included. Each row's text ends with a bar so callers can split on it, and
	 * a null adapter yields an empty string.
	 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter ad = list.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			sb.append(texts(ad.getView(i, null, list))).append('|');
		}
		return sb.toString();
	}

	private static String shown(Activity a) {
		ListView list = a.findViewById(R.id.list);
		// The whole window's text, followed by every row of the list when the screen has one.
		return texts(a.getWindow().getDecorView()) + (list == null ? "" : rows(list));
	}

	private static int count(Activity a) {
		// Returns 0 until an adapter is set, so waits on count() tolerate screens that are still
		// loading. The screen must have a view with id list.
		ListAdapter ad = ((ListView) a.findViewById(R.id.list)).getAdapter();
		return ad == null ? 0 : ad.getCount();
	}

	private static void tap(Activity a, int position) {
		ListView list = a.findViewById(R.id.list);
		// Builds a new row view for the click and passes the position as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Looks only at fields declared on the object's own class, so a field from a superclass throws
	 * NoSuchFieldException. The cast to T is unchecked, so a wrong type shows up as a
	 * ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	private static List<Double> bars(Activity a) throws Exception {
		return field(a.findViewById(R.id.bc), "values");
	}

	private static Intent extras(String type, String devicesn) {
		// The same extras a list row passes, with the fixed name x, red colour, max 100 and step
		// 20, so a screen can be opened without the list.
		return new Intent().putExtra("devicesn", devicesn).putExtra("type", type).putExtra("name", "x")
				.putExtra("color", Color.RED).putExtra("max", 100).putExtra("step", 20);
	}

	private static JKXXLBActivity jkxxlb(String devicesn) {
		JKXXLBActivity jk = open(JKXXLBActivity.class, new Intent().putExtra("devicesn", devicesn));
		assertTrue(waitFor(() -> count(jk) > 0));
		return jk;
	}

	// Friend, then device, then the newest reading of each kind; each row opens its screen with its extras.
	@Test
	public void healthMonitoring() {
		JKUserFActivity users = open(JKUserFActivity.class, new Intent());
		assertTrue(waitFor(() -> count(users) == 2));
		String friends = rows(users.findViewById(R.id.list));
		assertTrue(friends, friends.contains("老爸\n13800000002") && friends.contains("13800000003"));
		// Clicks whichever position holds 13800000002, because the order of the two friends is not
		// asserted.
		tap(users, friends.indexOf("13800000002") < friends.indexOf("13800000003") ? 0 : 1);
		DeviceActivity devices = follow(users, DeviceActivity.class);
		assertEquals("13800000002", devices.getIntent().getStringExtra("key"));
		assertTrue(waitFor(() -> count(devices) == 1));
		assertTrue(rows(devices.findViewById(R.id.list)).contains("爸爸的手环"));
		tap(devices, 0);
		JKXXLBActivity jk = follow(devices, JKXXLBActivity.class);
		assertTrue(waitFor(() -> count(jk) == ROWS.length));
		String[] shown = rows(jk.findViewById(R.id.list)).split("\\|");
		assertTrue(shown[0], shown[0].contains("2025-06-04 21:01:00"));
		for (int i = 0; i < ROWS.length; i++) {
			Object[] r = ROWS[i];
			assertTrue(shown[i], shown[i].contains((String) r[2]) && shown[i].contains((String) r[6]));
			tap(jk, i);
			// getNextStartedActivity removes the intent it returns, so each loop sees only the
			// start caused by its own tap.
			Intent next = shadowOf(jk).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
			Bundle b = next.getExtras();
			assertEquals("ELF0001", b.getString("devicesn"));
			assertEquals(r[0], b.getString("type"));
			assertEquals(r[2], b.getString("name"));
			// The colour extra is an int, so the expected hex string is parsed with
			// Color.parseColor before comparing.
			assertEquals(Color.parseColor((String) r[3]), b.getInt("color"));
			assertEquals(r[4], b.getInt("max"));
			assertEquals(r[5], b.getInt("step"));
		}
	}

	// Each screen opened from its JKXXLB row shows the day's value, time, tips, rows and hourly chart.
	@Test
	public void healthScreens() throws Exception {
		// want[i] lists the texts screen i must show. want[i][0] is polled first as the sign that
		// the day's data has arrived.
		Object[][] want = {
				{"1298 分", "2025-06-04 21:01:00", "总步行数", "6688 步", "步行公里", "4.68 千米", "消耗卡路里", "268 千卡",
						"相当于2.3碗米饭的热量"},
				{"75 分", "2025-06-04 06:00:00", "睡眠时间充足", "睡眠时间", "07小时00分", "深度睡眠", "04小时05分", "浅度睡眠",
						"02小时55分", "醒来次数", "1次"},
				{"消沉", "2025-06-04 20:05:00", "情绪有波动，多陪伴多沟通"},
				{"轻度疲劳", "2025-06-04 20:01:00", "有疲劳迹象，注意休息"},
				{"107 次/分", "2025-06-04 21:08:00", "心率偏高，注意休息"},
				{"129/88 \n2025-06-04 21:03:00", "血压正常"},
				{"20 次/分", "2025-06-04 21:03:00"},
				{"一周的运动计步汇总（步）"}};
		// Each slots[i] is pairs of bar index and value: for the step-count screen, bar 7 holds
		// 327 and bar 11 holds 1102. The blood-pressure row is read as two hour indexes, each
		// followed by high and low: hour 7 is 137/83 and hour 22 is 129/88.
		double[][] slots = {{7, 327, 11, 1102, 21, 1298, 0, 0}, {0, 79, 5, 41, 6, 75, 7, 0}, {8, 5, 12, 1, 20, 3},
				{8, 1, 12, 3, 16, 2}, {6, 65, 21, 107, 0, 0}, {7, 137, 83, 22, 129, 88}, {15, 22, 21, 20, 0, 0},
				{0, 7110, 1, 7342, 2, 6688, 3, 0, 6, 0}};
		JKXXLBActivity jk = jkxxlb("ELF0001");
		for (int i = 0; i < ROWS.length; i++) {
			tap(jk, i);
			Activity s = follow(jk, (Class<? extends Activity>) ROWS[i][1]);
			String first = (String) want[i][0];
			assertTrue(s.getClass().getSimpleName(), waitFor(() -> shown(s).contains(first)));
			// The weekly screen, index 7, must also show all seven weekday bars before its values
			// are read.
			if (i == 7) {
				assertTrue(waitFor(() -> {
					try {
						return bars(s).size() == 7;
					} catch (Exception e) {
						return false;
					}
				}));
			}
			String text = shown(s);
			for (Object w : want[i]) {
				assertTrue(s.getClass().getSimpleName() + " lacks " + w + " in " + text, text.contains((String) w));
			}
			double[] sl = slots[i];
			if (s instanceof XZActivity) {
				LineChart02View lc = s.findViewById(R.id.lc);
				List<LineData> lines = field(lc, "chartData");
				assertEquals(6, lines.size());
				List<Double> high = lines.get(5).getLinePoint(), low = lines.get(4).getLinePoint();
				assertEquals(26, high.size());
				assertEquals(Arrays.asList(sl[1], sl[2], sl[4], sl[5]),
						Arrays.asList(high.get((int) sl[0]), low.get((int) sl[0]), high.get((int) sl[3]), low.get((int) sl[3])));
				continue;
			}
			List<Double> v = bars(s);
			for (int k = 0; k < sl.length; k += 2) {
				// A delta of 0 makes each bar value an exact match.
				assertEquals(s.getClass().getSimpleName() + " slot " + sl[k], sl[k + 1], v.get((int) sl[k]), 0);
			}
			Object bc = s.findViewById(R.id.bc);
			if (i == 7) {
				// The weekly chart uses its own scale of 8000 in steps of 800, not the zeros in
				// its ROWS entry.
				assertEquals(8000, (int) field(bc, "max"));
				assertEquals(800, (int) field(bc, "step"));
				assertEquals(Arrays.asList("一", "二", "三", "四", "五", "六", "日"), field(bc, "labels"));
			} else {
				assertEquals(ROWS[i][4], field(bc, "max"));
				assertEquals(ROWS[i][5], field(bc, "step"));
			}
		}
	}

	// The words of mood 1-4 and fatigue 1-3 (none otherwise) on the list, and the same words on QX and PL.
	@Test
	public void moodAndFatigueWords() {
		// Words are indexed by value minus one. The last word in each array is expected for an
		// out-of-range value (mood 5, fatigue 4) and for an empty fatigue value.
		String[] mood = {"悲观", "焦虑", "消沉", "激动", "无"}, fatigue = {"非疲劳", "轻度疲劳", "中度疲劳", "无"};
		StringBuilder list = new StringBuilder();
		for (int v = 1; v <= 5; v++) list.append("{'type':'9','value':'" + v + "','time':'t'},");
		for (int v = 1; v <= 4; v++) list.append("{'type':'10','value':'" + v + "','time':'t'},");
		// Ten items: mood 1 to 5, fatigue 1 to 4, then fatigue with an empty value. The comma
		// after each built item keeps the JSON valid before the last literal one.
		answer("health/list", "{'result':'000','msg':'','data':[" + list + "{'type':'10','value':'','time':'t'}]}");
		String[] shown = rows(jkxxlb("ELF0001").findViewById(R.id.list)).split("\\|");
		// Rows 0 to 9 follow the ten items in order, and the count of 11 includes one more row
		// after them.
		assertEquals(11, shown.length);
		for (int v = 1; v <= 5; v++) assertTrue(shown[v - 1], shown[v - 1].contains("情绪状况：" + mood[v - 1]));
		for (int v = 1; v <= 4; v++) assertTrue(shown[v + 4], shown[v + 4].contains("疲劳状况：" + fatigue[v - 1]));
		assertTrue(shown[9], shown[9].contains("疲劳状况：无"));
		// v from 1 to 5 opens the mood screen with mood v. v from 6 to 9 opens the fatigue screen
		// with fatigue v-5: v=9 sends 4 and expects the last fatigue word.
		for (int v = 1; v <= 9; v++) {
			answer("health/view/day", "{'result':'000','msg':'','data':{'value':'" + (v > 5 ? v - 5 : v)
					+ "','time':'t','tips':'','list':[]}}");
			Activity s = v > 5 ? open(PLActivity.class, extras("10", "E")) : open(QXActivity.class, extras("9", "E"));
			String word = v > 5 ? fatigue[v - 6] : mood[v - 1];
			assertTrue(word, waitFor(() -> texts(s.findViewById(R.id.number)).equals(word + "\n")));
		}
	}

	// A device without readings: the list says none, each screen shows 0 (or none) and the server's tips.
	@Test
	public void dayWithoutReadingsShowsZero() throws Exception {
		// Device ELF9999 has no readings, so each of the first seven rows shows its type name
		// followed by the empty-value word.
		String[] shown = rows(jkxxlb("ELF9999").findViewById(R.id.list)).split("\\|");
		for (int i = 0; i < 7; i++) {
			assertTrue(shown[i], shown[i].contains((String) ROWS[i][2]) && shown[i].contains("：无\n"));
		}
		// zero[i] is what screen i shows with no reading. For blood pressure, the value view's
		// text must equal a space and a line break.
		String[] zero = {"0 分", "0 分", "无", "无", "0 次/分", " \n", "0 次/分"};
		for (int i = 0; i < 7; i++) {
			Intent in = extras((String) ROWS[i][0], "ELF9999");
			Activity s = open((Class<? extends Activity>) ROWS[i][1], in);
			String z = zero[i];
			// The breathing and step-count screens are exempt from the no-data tips check; the
			// others must show it.
			assertTrue(s.getClass().getSimpleName(), waitFor(() -> (s instanceof XZActivity
					? ((TextView) s.findViewById(R.id.value)).getText().toString().equals(z) : shown(s).contains(z))
					&& (s instanceof HXActivity || s instanceof YDJBActivity || shown(s).contains("暂无数据"))));
			if (s instanceof SMActivity) {
				assertTrue(shown(s), shown(s).contains("00小时00分") && shown(s).contains("0次"));
			} else if (s instanceof YDJBActivity) {
				assertTrue(shown(s), shown(s).contains("0 步") && shown(s).contains("0.00 千米"));
			}
		}
	}
}
