/*
 * Reads the app's versionCode through a Context stored once by init.
 */
package cn.edu.brarador.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
	private static Context context;

	/**
	 * Must run before getVersionCode, which uses the stored context.
	 */
	public static void init(Context context) {
		VersionUtil.context = context;
	}

	/**
	 * The manifest's versionCode, 0 when the package is not found.
	 */
	public static int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
