package cn.edu.brarador.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference file, read and written as strings.
 */
public class SharedPreferencesUtil {
	private static SharedPreferences preferences;

	public static void init(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * "" when the key is unset.
	 */
	public static String getString(String key) {
		return preferences.getString(key, "");
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void delete(String key) {
		preferences.edit().remove(key).commit();
	}
}
