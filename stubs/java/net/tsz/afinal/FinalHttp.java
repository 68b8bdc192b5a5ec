// Stand-in for afinal's FinalHttp: form posts and downloads over HttpURLConnection, off the main
// thread, every callback posted on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	private int timeout = 30000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		start(callBack, new Work() {
			public void run(HttpURLConnection conn) throws IOException {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (params != null && !params.getFileParams().isEmpty()) {
					writeMultipart(conn, params);
				} else {
					StringBuilder sb = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
							if (sb.length() > 0) {
								sb.append('&');
							}
							sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(e.getValue(), "UTF-8"));
						}
					}
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					out.close();
				}
				if (ok(conn, callBack)) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn.getInputStream(), body, null, 0);
					final String text = body.toString("UTF-8");
					ui(new Runnable() {
						public void run() {
							callBack.onSuccess(text);
						}
					});
				}
			}
		}, url);
	}

	public HttpHandler<File> download(final String url, final String target, final AjaxCallBack<File> callBack) {
		start(callBack, new Work() {
			public void run(HttpURLConnection conn) throws IOException {
				if (ok(conn, callBack)) {
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, callBack, conn.getContentLengthLong());
					} finally {
						out.close();
					}
					ui(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				}
			}
		}, url);
		// This returned handle is not linked to the request and cannot stop it. afinal's download
		// returns the handler that actually runs the request.
		return new HttpHandler<File>();
	}

	private interface Work {
		void run(HttpURLConnection conn) throws IOException;
	}

	private void start(final AjaxCallBack<?> callBack, final Work work, final String url) {
		ui(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		// Each request gets a new thread of its own, while afinal runs requests on a shared
		// fixed-size thread pool.
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					work.run(conn);
				} catch (Exception e) {
					fail(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static boolean ok(HttpURLConnection conn, AjaxCallBack<?> callBack) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 200 && code < 300) {
			return true;
		}
		String msg = conn.getResponseMessage();
		fail(callBack, new IOException("HTTP " + code + " " + msg), code, msg);
		return false;
	}

	private static void fail(final AjaxCallBack<?> callBack, final Throwable t, final int code, final String msg) {
		ui(new Runnable() {
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	private static void writeMultipart(HttpURLConnection conn, AjaxParams params) throws IOException {
		String boundary = "----afinal" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(new FileInputStream(e.getValue()), out, null, 0);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static void copy(InputStream in, OutputStream out, final AjaxCallBack<?> callBack, long total)
			throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		long last = 0;
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				if (callBack != null && now - last >= 200) {
					last = now;
					loading(callBack, total, done);
				}
			}
		} finally {
			in.close();
		}
		if (callBack != null) {
			loading(callBack, total, done);
		}
	}

	private static void loading(final AjaxCallBack<?> callBack, long total, final long done) {
		final long count = total < 0 ? done : total;
		ui(new Runnable() {
			public void run() {
				callBack.onLoading(count, done);
			}
		});
	}

	private static void ui(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
