package cn.edu.brarador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import elfserver.ElfServer;

/** Starts the back-end stand-in once on the port of elf.server, and waits for the app's callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class ElfTestBase {
	protected static ElfServer server;

	protected static synchronized ElfServer server() throws java.io.IOException {
		if (server == null) {
			URI uri = URI.create(System.getProperty("elf.server"));
			server = ElfServer.start("127.0.0.1", uri.getPort(), new File("stubs/server/sample-data.txt"));
		}
		return server;
	}

	/** No picture failed to load: an empty picture address shows the placeholder, with no reload loop. */
	@After
	public void noPictureLoadFailed() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImageLoader")) {
			if (item.type == Log.ERROR) {
				throw new AssertionError("picture load failed: " + item.msg);
			}
		}
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Opens the activity that the given one started last, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** All texts shown under a view, one line each. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
