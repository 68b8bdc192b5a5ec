/*
 * When the user opens a push notification, starts the alarm screen with the notification's extra
 * JSON under the key json.
 */
package cn.edu.brarador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.edu.brarador.activity.BJXXTXActivity2;
import cn.jpush.android.api.JPushInterface;

/**
 * 打开推送通知时显示报警信息
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, BJXXTXActivity2.class);
			i.putExtra("json", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// A receiver's context is not an activity, so the new activity needs its own task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
