/*
 * Process-wide singleton crash logger. setContext must be called before any crash, because the
 * handler reads the package name from the context. Its first call also installs the handler and
 * keeps the earlier default, so the usual crash handling still runs afterwards.
 */
package cn.edu.brarador.ex;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Default handler of uncaught exceptions: writes the stack trace to <external storage>/elf/crash-<time>.txt,
 * then hands the exception on to the handler that was there before.
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	private static UncaughtException instance;
	private Thread.UncaughtExceptionHandler previous;
	/**
	 * Guards against a second install, which would store this object as previous and make
	 * uncaughtException call itself.
	 */
	private boolean installed;
	private Context context;

	public static synchronized UncaughtException getInstance() {
		if (instance == null) {
			instance = new UncaughtException();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		if (!installed) {
			installed = true;
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the file is caught, so the earlier handler is still called.
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "elf");
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
			writer.println(context.getPackageName() + " thread " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
