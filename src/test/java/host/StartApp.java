/*
 * Launches the app under Robolectric as Android would and saves the first two screens it shows.
 * The one test sets up the back end and a standard status bar, then resolves the package's launch
 * intent and builds that activity. After about one second it saves that activity's window. It then
 * takes the activity that the first screen started, builds it, and saves it after about 1.5
 * seconds.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.edu.brarador.ElfTestBase;

/**
 * The host's start: the back-end stand-in with its sample data, then the app's Application and its
 * launcher activity as Android starts them; each screen shown is saved as target/start/*.png and its
 * texts printed. Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ElfTestBase {

	@Test
	public void start() throws Exception {
		server();
		statusBar();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before the first draw.
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// The deadline is fixed once, so the condition turns true after one second of wall-clock
		// time, however often it is checked.
		final long shown = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > shown);
		save(splash, 1);
		// peek leaves the started intent queued, so getNextStartedActivity below can still take
		// it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		final long settled = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > settled);
		save(login, 2);
	}

	/** Android draws a status bar above the app; Robolectric reports none unless asked. */
	private static void statusBar() throws Exception {
		// Each member is looked up by name and made accessible with setAccessible, so no
		// compile-time access to SystemUi is needed.
		Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
		Method forDisplay = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
		Field standard = systemUi.getDeclaredField("STANDARD_STATUS_BAR");
		Method behavior = systemUi.getDeclaredMethod("setStatusBarBehavior", standard.getType());
		forDisplay.setAccessible(true);
		standard.setAccessible(true);
		behavior.setAccessible(true);
		// systemUiForDefaultDisplay is static, hence the null receiver; the status-bar constant is
		// read from a static field the same way.
		behavior.invoke(forDisplay.invoke(null), standard.get(null));
	}

	private static void save(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view that is not yet laid out has width or height 0, and createBitmap rejects sizes of
		// 0 or less, so each side is kept at 1 pixel or more.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, screen 2 of a class named Main is written to
		// target/start/screen-2-Main.png, relative to the working directory.
		File file = new File("target/start/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
		// The result of mkdirs is ignored because the folder already exists after the first screen
		// is saved.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " -> " + file);
		System.out.print(texts(root));
	}
}
