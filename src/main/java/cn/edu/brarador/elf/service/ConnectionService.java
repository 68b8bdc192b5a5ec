/*
 * Each start logs the video call client in with the client account stored on AppImf.user; with no
 * user it does nothing. The service is not restarted after being killed and cannot be bound.
 */
package cn.edu.brarador.elf.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cm.edu.cqut.appimf.AppImf;

import com.videocall.VideoCallClient;

/**
 * 登录视频通话账号
 */
public class ConnectionService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppImf.user != null) {
			VideoCallClient.getInstance().login(AppImf.user.getClientuser(), AppImf.user.getClientpwd());
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
