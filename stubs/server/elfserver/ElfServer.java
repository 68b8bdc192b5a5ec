// Stand-in for the app's back-end: an HTTP server answering the app's form posts (POST /<action>)
// with JSON {"result","msg","data"}, computed from a sample-data file and what earlier calls
// changed. Files (uploads, banner pictures, the release APK) are served back under GET /files/<name>.
// The SMS service is stood in for by printing "SMS <mobile> <code>" on stdout.
// Run: java -cp target/test-classes elfserver.ElfServer 8000 stubs/server/sample-data.txt
package elfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElfServer {

	private static final String[] TYPES = {"7", "8", "9", "10", "16", "17", "18"};
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	private final HttpServer server;
	private final String base;
	private final File sampleFiles, uploads;
	// records by kind, fields after the kind (see sample-data.txt for their order)
	private final Map<String, List<String[]>> records = new HashMap<>();
	// mobile -> {mobile, md5 password, nickname, picture}
	private final Map<String, String[]> users = new LinkedHashMap<>();
	// "a|b": a added b (confirmed once b|a is there too); names: "a|b" -> the name a gives b
	private final Set<String> adds = new LinkedHashSet<>();
	private final Map<String, String> names = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
	// {sender, receiver, type, date, time, fileurl, thumburl}
	private final List<String[]> sent = new ArrayList<>();
	private final Random random = new Random();
	private int stored;

	private ElfServer(String host, int port, File dataFile) throws IOException {
		load(dataFile);
		sampleFiles = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		uploads = Files.createTempDirectory("elfserver").toFile();
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		base = "http://" + host + ":" + server.getAddress().getPort();
		server.start();
	}

	public static ElfServer start(String host, int port, File dataFile) throws IOException {
		return new ElfServer(host, port, dataFile);
	}

	public static void main(String[] args) throws IOException {
		ElfServer s = start("127.0.0.1", Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ElfServer on " + s.base);
	}

	public void stop() {
		server.stop(0);
		for (File f : uploads.listFiles()) f.delete();
		uploads.delete();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized String getSmsCode(String mobile) {
		return codes.get(mobile);
	}

	private void load(File dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", line.startsWith("article|") ? 4 : -1);
			String[] r = Arrays.copyOfRange(f, 1, f.length);
			if (f[0].equals("user")) {
				users.put(r[0], new String[] {r[0], r[1], r[2], r.length > 3 ? r[3] : ""});
			} else if (f[0].equals("friend")) {
				adds.add(pair(r[0], r[1]));
				if (r[2].equals("0")) adds.add(pair(r[1], r[0]));
				if (r.length > 3) names.put(pair(r[0], r[1]), r[3]);
			} else {
				if (f[0].equals("article")) r[2] = r[2].replace("\\n", "\n");
				list(f[0]).add(r);
			}
		}
		list("reading").sort(Comparator.comparing(r -> r[3]));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/files/")) {
				String n = path.substring(7);
				File f = new File(uploads, n);
				if (!f.isFile()) f = new File(sampleFiles, n);
				if (n.contains("/") || n.contains("..") || !f.isFile()) {
					status = 404;
					body = "not found".getBytes();
				} else {
					body = Files.readAllBytes(f.toPath());
					String guessed = URLConnection.guessContentTypeFromName(n);
					type = guessed != null ? guessed : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
				}
			} else {
				body = answer(path.substring(1), params(ex)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Form fields of a urlencoded or multipart body (file parts as byte[]). */
	private Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			String query = ex.getRequestURI().getRawQuery();
			for (String kv : (new String(body, StandardCharsets.UTF_8) + "&" + (query == null ? "" : query)).split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
			}
			return p;
		}
		byte[] sep = ("--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			if (next < 0 || headEnd < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher m = NAME.matcher(head);
			byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (m.find()) p.put(m.group(1), head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
			at = next;
		}
		return p;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	private synchronized String answer(String action, Map<String, Object> p) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("result", "000");
		out.put("msg", "操作成功");
		try {
			Object data = call(action, p, out);
			if (data != null) out.put("data", data);
		} catch (Refusal r) {
			out.clear();
			out.put("result", r.code);
			out.put("msg", r.getMessage());
		}
		return Json.write(out);
	}

	private Object call(String action, Map<String, Object> p, Map<String, Object> out) throws IOException {
		String name = s(p, "username");
		switch (action) {
		case "sms/verify": {
			String mobile = s(p, "mobile");
			if (s(p, "type").equals("0") && users.containsKey(mobile)) throw new Refusal("该手机号已注册");
			if (s(p, "type").equals("1") && !users.containsKey(mobile)) throw new Refusal("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS " + mobile + " " + code);
			return null;
		}
		case "user/reg":
		case "user/findpwd": {
			boolean reg = action.equals("user/reg");
			if (reg == users.containsKey(name)) throw new Refusal(reg ? "该手机号已注册" : "用户不存在");
			if (!s(p, "verify").equals(codes.get(name))) throw new Refusal("验证码错误");
			codes.remove(name);
			if (reg) users.put(name, new String[] {name, s(p, "password"), "", ""});
			else users.get(name)[1] = s(p, "password");
			return null;
		}
		case "user/login": {
			String[] u = users.get(name);
			if (u == null || !u[1].equals(s(p, "password"))) throw new Refusal("用户名或密码错误");
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, name);
			return map("clientid", clientId(name), "clientpwd", u[1].substring(0, 8), "key",
					UUID.randomUUID().toString().replace("-", ""), "session", session, "fileurl", url(u[3]), "nickname", u[2]);
		}
		case "banner/list": {
			List<Object> rows = new ArrayList<>();
			for (String[] r : list("banner"))
				if (r[0].equals(s(p, "position"))) rows.add(map("fileurl", url(r[1]), "link", r[2]));
			return rows;
		}
		}
		String me = sessions.get(s(p, "session"));
		if (me == null) throw new Refusal("002", "登录已过期，请重新登录");
		String[] user = users.get(me);
		switch (action) {
		case "article/view":
			for (String[] r : list("article"))
				if (r[0].equals(s(p, "id")) || r[1].equals(s(p, "alias").trim())) return map("content", r[2]);
			throw new Refusal("文章不存在");
		case "app/upgrade": {
			String[] best = null;
			for (String[] r : list("release"))
				if (r[0].equals(s(p, "type")) && num(r[1]) > num(s(p, "version")) && (best == null || num(r[1]) > num(best[1]))) best = r;
			if (best == null) throw new Refusal("已是最新版本");
			return map("date", best[2], "version", best[1], "external", best[3], "info", best[4], "url", url(best[5]));
		}
		case "user/editpwd":
			if (!user[1].equals(s(p, "oldpwd"))) throw new Refusal("原密码错误");
			user[1] = s(p, "newpwd");
			return null;
		case "user/editinfo":
			user[2] = s(p, "nickname");
			if (p.get("filedata") instanceof byte[]) user[3] = store(s(p, "filename"), (byte[]) p.get("filedata"));
			return map("fileurl", url(user[3]));
		case "friend/list": {
			List<Object> rows = new ArrayList<>();
			for (String state : new String[] {"0", "1"}) {
				if (state.equals("1") && s(p, "type").equals("1")) break;
				for (String k : adds) {
					String other = k.substring(k.indexOf('|') + 1);
					if (!k.startsWith(me + "|") || adds.contains(pair(other, me)) != state.equals("0")) continue;
					String[] u = users.get(other);
					rows.add(map("username", other, "nickname", names.containsKey(k) ? names.get(k) : u[2],
							"fileurl", url(u[3]), "type", state, "clientid", clientId(other)));
				}
			}
			return rows;
		}
		case "friend/add":
			if (!users.containsKey(name)) throw new Refusal("用户不存在");
			if (name.equals(me)) throw new Refusal("不能添加自己为好友");
			if (!adds.add(pair(me, name))) throw new Refusal("已经添加过该好友");
			return null;
		case "friend/del":
			if (!adds.remove(pair(me, name))) throw new Refusal("该用户不是你的好友");
			adds.remove(pair(name, me));
			names.remove(pair(me, name));
			return null;
		case "friend/edit":
			if (!adds.contains(pair(me, name))) throw new Refusal("该用户不是你的好友");
			names.put(pair(me, name), s(p, "nickname"));
			return null;
		case "friend/send": {
			if (!users.containsKey(name)) throw new Refusal("用户不存在");
			if (!(p.get("filedata") instanceof byte[])) throw new Refusal("没有收到文件");
			String file = url(store(s(p, "filename"), (byte[]) p.get("filedata")));
			String thumb = s(p, "type").equals("1") ? file : "";
			Date now = new Date();
			sent.add(new String[] {me, name, s(p, "type"), new SimpleDateFormat("yyyy-MM-dd").format(now),
					new SimpleDateFormat("HH:mm:ss").format(now), file, thumb});
			return map("fileurl", file, "thumburl", thumb);
		}
		case "friend/sendlog": {
			List<Object> rows = new ArrayList<>();
			for (int i = sent.size() - 1; i >= 0; i--) {
				String[] r = sent.get(i);
				if (r[0].equals(me)) rows.add(map("type", r[2], "date", r[3], "time", r[4], "fileurl", r[5], "thumburl", r[6]));
			}
			return page(rows, p, out);
		}
		case "device/list": {
			List<Object> rows = new ArrayList<>();
			for (String[] r : list("device"))
				if (r[0].equals(name)) rows.add(map("devicesn", r[1], "nickname", r[2], "fileurl", url(r[3])));
			return rows;
		}
		case "health/list": {
			List<Object> rows = new ArrayList<>();
			for (String type : TYPES) {
				List<String[]> rs = readings(s(p, "devicesn"), type, "");
				String[] r = rs.isEmpty() ? null : rs.get(rs.size() - 1);
				rows.add(map("type", type, "value", r == null ? "" : value(r), "time", r == null ? "" : r[3]));
			}
			return rows;
		}
		case "health/view/day":
			return day(s(p, "devicesn"), s(p, "type"));
		case "health/view/week": {
			List<Object> rows = new ArrayList<>();
			List<String[]> rs = readings(s(p, "devicesn"), s(p, "type"), "");
			if (rs.isEmpty()) return rows;
			LocalDate monday = LocalDate.parse(rs.get(rs.size() - 1)[3].substring(0, 10)).with(DayOfWeek.MONDAY);
			for (int i = 0; i < 7; i++) {
				List<String[]> in = readings(s(p, "devicesn"), s(p, "type"), monday.plusDays(i).toString());
				rows.add(map("week", "" + (i + 1), "hval", "" + agg(s(p, "type"), in, 2)));
			}
			return rows;
		}
		case "alarm/list": {
			Set<String> devices = new LinkedHashSet<>();
			for (String[] d : list("device"))
				if (d[0].equals(me) || adds.contains(pair(me, d[0])) && adds.contains(pair(d[0], me))) devices.add(d[1]);
			List<String[]> alarms = new ArrayList<>();
			for (String[] r : list("alarm")) if (devices.contains(r[0])) alarms.add(r);
			alarms.sort(Comparator.comparing((String[] r) -> r[4]).reversed());
			List<Object> rows = new ArrayList<>();
			for (String[] r : alarms)
				rows.add(map("type", r[1], "value", r[2], "refervalue", r[3], "time", r[4], "message", r[5], "content", r[6]));
			return page(rows, p, out);
		}
		}
		throw new Refusal("未知的请求：" + action);
	}

	/** health/view/day: the latest day with readings of that type, hour by hour. */
	private Map<String, Object> day(String sn, String type) {
		List<String[]> all = readings(sn, type, "");
		List<String[]> rs = all.isEmpty() ? all : readings(sn, type, all.get(all.size() - 1)[3].substring(0, 10));
		String[] last = rs.isEmpty() ? null : rs.get(rs.size() - 1);
		long total = agg("7", rs, 2);
		Map<String, Object> d = map("value", last == null ? "" : value(last), "time", last == null ? "" : last[3],
				"tips", tips(type, last, rs.size(), total));
		List<Object> hours = new ArrayList<>();
		for (int h = 0; h < 24; h++) {
			List<String[]> in = new ArrayList<>();
			for (String[] r : rs) if (Integer.parseInt(r[3].substring(11, 13)) == h) in.add(r);
			if (!in.isEmpty()) hours.add(map("hours", "" + h, "hval", "" + agg(type, in, 2), "lval", "" + agg(type, in, 4)));
		}
		d.put("list", hours);
		if (type.equals("8")) {
			long deep = agg("7", rs, 4), wake = 0;
			for (String[] r : rs) if (num(r[2]) < 50) wake++;
			d.put("counttime", hm(rs.size() * 60L));
			d.put("deptime", hm(deep));
			d.put("shatime", hm(rs.size() * 60L - deep));
			d.put("wakenum", "" + wake);
		} else if (type.equals("7")) {
			d.put("total", "" + total);
			d.put("distance", String.format(Locale.ROOT, "%.2f", total * 0.0007));
			d.put("calorie", "" + Math.round(total * 0.04));
			d.put("msg", String.format(Locale.ROOT, "相当于%.1f碗米饭的热量", total * 0.04 / 116));
		}
		return d;
	}

	private static String tips(String type, String[] last, int count, long total) {
		if (last == null) return "暂无数据";
		int v = num(last[2]), low = last.length > 4 ? num(last[4]) : 0;
		switch (type) {
		case "7": return total >= 6000 ? "今天的运动量已达标，继续保持" : "今天运动偏少，建议多走动";
		case "8": return count >= 7 ? "睡眠时间充足" : "睡眠时间不足，注意休息";
		case "9": return v == 5 ? "情绪平和" : "情绪有波动，多陪伴多沟通";
		case "10": return v <= 1 ? "精神状态良好" : "有疲劳迹象，注意休息";
		case "16": return v < 60 ? "心率偏低" : v > 100 ? "心率偏高，注意休息" : "心率正常";
		case "17": return v >= 140 || low >= 90 ? "血压偏高，注意休息并按时服药" : v < 90 || low < 60 ? "血压偏低" : "血压正常";
		case "18": return v < 12 ? "呼吸偏慢" : v > 20 ? "呼吸偏快" : "呼吸正常";
		}
		return "";
	}

	/** Readings of one device and type, oldest first, on the given day (all days for ""). */
	private List<String[]> readings(String sn, String type, String day) {
		List<String[]> rs = new ArrayList<>();
		for (String[] r : list("reading"))
			if (r[0].equals(sn) && r[1].equals(type) && r[3].startsWith(day)) rs.add(r);
		return rs;
	}

	/** Steps add up; other kinds average (rounded). Field 2 is the value, 4 the low value. */
	private static long agg(String type, List<String[]> rs, int field) {
		long sum = 0;
		for (String[] r : rs) sum += r.length > field ? num(r[field]) : 0;
		return type.equals("7") || rs.isEmpty() ? sum : Math.round((double) sum / rs.size());
	}

	private static String value(String[] r) {
		return r[1].equals("17") ? r[2] + "/" + r[4] : r[2];
	}

	private static String hm(long minutes) {
		return minutes / 60 + "/" + minutes % 60;
	}

	private static List<Object> page(List<Object> rows, Map<String, Object> p, Map<String, Object> out) {
		int num = s(p, "num").isEmpty() ? 10 : num(s(p, "num")), page = s(p, "page").isEmpty() ? 1 : num(s(p, "page"));
		out.put("pages", "" + (rows.size() + num - 1) / num);
		int from = Math.min(rows.size(), (page - 1) * num);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + num)));
	}

	private String store(String fileName, byte[] bytes) throws IOException {
		String n = ++stored + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(new File(uploads, n).toPath(), bytes);
		return n;
	}

	private String url(String file) {
		return file.isEmpty() ? "" : base + "/files/" + file;
	}

	private static String clientId(String user) {
		return "elf" + user;
	}

	private List<String[]> list(String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private static String pair(String a, String b) {
		return a + "|" + b;
	}

	private static String s(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static class Refusal extends RuntimeException {
		final String code;

		Refusal(String msg) {
			this("001", msg);
		}

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
