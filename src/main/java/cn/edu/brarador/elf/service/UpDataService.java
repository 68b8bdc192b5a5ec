/*
 * Downloads an update APK from the address in AppImf.UPDATAAPKPATH to elf/elf.apk on external
 * storage, starting as soon as the service is created. A custom notification with id 1 shows the
 * download's progress. When the download succeeds, the file goes to the system installer only if
 * its package name and signing certificates match the running app; otherwise it is deleted. On
 * success and on failure alike, the notification is cancelled and the service stops itself.
 * showNotification must run before any download callback, because onLoading reads the shared
 * notification field.
 */
package cn.edu.brarador.elf.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.application.MyApplication;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class UpDataService extends Service {

/**
 * Built by showNotification; onLoading edits its content view in place and reposts it under id 1.
 */
private Notification notification;

//通知栏跟随服务系统
private NotificationManager notificationManager;

private RemoteViews rv;
private HttpHandler handler;

@Override
public IBinder onBind(Intent arg0) {
// Returning null means the service can only be started, not bound.
return null;
}

@Override
public void onCreate() {
// Must be assigned before upData, because showNotification posts through it right away.
notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

upData();
System.out.println("启动服务");
super.onCreate();
}

/**
 * 从服务器下载更新文件
 */
public void upData() {
// Posting first makes sure notification is non-null before onLoading runs; id 1 must match the
// notify and cancel calls below.
showNotification("", "", "开始下载", 1, R.drawable.logo_app);
FinalHttp fh = new FinalHttp();
handler = fh.download(AppImf.UPDATAAPKPATH, Environment.getExternalStorageDirectory()
		+ "/elf/elf.apk", new AjaxCallBack<File>() {

	@Override
	public void onLoading(long count, long current) {

		super.onLoading(count, current);
		RemoteViews remoteViews = notification.contentView;

		// count is the total size and current the bytes received so far, both cast to int for the
		// bar's max and progress.
		remoteViews.setProgressBar(R.id.seekBar1, (int) count, (int) current, false);

		// Integer division by 1000, so current 1536000 and count 5120000 show "1536K/5120K".
		remoteViews.setTextViewText(R.id.press, current / 1000 + "K" + "/" + count / 1000 + "K");

		// Reposting under the same id updates the existing notification instead of adding another
		// one.
		notificationManager.notify(1, notification);
	}

	@Override
	public void onSuccess(File file) {

		super.onSuccess(file);
		ToastUtil.makeText(MyApplication.getInstance(), "下载完成", Toast.LENGTH_SHORT).show();
		// 开始安装

		File apkFile = new File(Environment.getExternalStorageDirectory() + "/elf/elf.apk");

		// Any archive whose package name or signing set differs from the installed app is deleted
		// and never installed.
		if (isSignedLikeThisApp(apkFile)) {
			openFile(apkFile);
		} else {
			apkFile.delete();
		}
		// Runs on both branches, so the progress notification never outlives the download.
		notificationManager.cancel(1);
		UpDataService.this.stopSelf();

		UpDataService.this.onDestroy();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		ToastUtil.makeText(MyApplication.getInstance(), "下载失败", Toast.LENGTH_SHORT).show();
		notificationManager.cancel(1);
		UpDataService.this.stopSelf();
	}

});

}

/**
 * The standard content is replaced by a custom layout that starts at "0K/0K" with an empty bar
 * (max 1, progress 0) until the first onLoading call.
 */
private void showNotification(String tickerText, String contentTitle, String contentText,
		final int id, int iconId) {
notification = new Notification.Builder(this).setSmallIcon(iconId).setTicker(tickerText)
		.setWhen(System.currentTimeMillis()).setContentTitle(contentTitle).setContentText(contentText).build();
rv = new RemoteViews(this.getPackageName(), R.layout.notificationway);
rv.setTextViewText(R.id.press, "0K/0K");
rv.setProgressBar(R.id.seekBar1, 1, 0, false);
notification.contentView = rv;

notificationManager.notify(id, notification);
}

@Override
public void onDestroy() {

super.onDestroy();
}

/**
 * Returns false when the archive can't be parsed, has no signatures, declares another package, or
 * the installed package info has no signatures. Signatures are compared as sets, so their order
 * doesn't matter.
 */
private boolean isSignedLikeThisApp(File file) {
	try {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	} catch (PackageManager.NameNotFoundException e) {
		return false;
	}
}

/**
 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context, which
 * has no task of its own.
 */
private void openFile(File file) {

	Intent intent = new Intent();

	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	intent.setAction(Intent.ACTION_VIEW);

	String type = "application/vnd.android.package-archive";

	intent.setDataAndType(Uri.fromFile(file), type);

	startActivity(intent);

}

}
