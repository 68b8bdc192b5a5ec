/*
 * Configures JPush for this app: the status bar notification style, tags, alias, and stopping
 * push. Tag and alias results come through the library's callback, which sets the shared static
 * flag to true only when the status is 0. Each setter resets that flag to false, starts the
 * request, and returns whatever the flag holds when the call returns.
 */
package cn.edu.brarador.util;

import android.app.Notification;
import android.content.Context;

import cn.edu.brarador.elf.R;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 设置极光推送属性
 * 
 */
public class JPushUtil {

	/**
	 * Shared by setJPushTag and setJPushAlias, so each call overwrites what the other last set.
	 */
	private static boolean flag = false;

	/**
	 * 设置状态栏属性
	 * 
	 * @param context
	 */
	public static void setJPushBar(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = R.drawable.icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		// The builder is registered under id 2, so pushes that ask for builder 2 use this icon,
		// auto-cancel and sound.
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	/**
	 * 设置极光标签
	 * 
	 * @param context
	 * @param tags
	 * @return
	 */
	public static boolean setJPushTag(Context context, Set<String> tags) {
		flag = false;
		JPushInterface.setTags(context, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				System.out.println("stats-->" + arg0);
				if (arg0 == 0) {
					flag = true;
				}
			}
		});
		// This is the flag's value when setTags returns; the callback turns it true only once it
		// has reported status 0.
		return flag;
	}

	/**
	 * 极光推送-设置别名
	 * 
	 * @param context
	 * @param alias
	 * @return
	 */
	public static boolean setJPushAlias(Context context, String alias) {
		flag = false;
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				System.out.println("stats-->" + arg0);
				if (arg0 == 0) {
					flag = true;
				}
			}
		});
		return flag;
	}

	/**
	 * 极光推送-关闭
	 * 
	 * @param context
	 */
	public static void shoudown(Context context) {
		// Stops push for this app through JPushInterface.stopPush.
		JPushInterface.stopPush(context);
	}

}
