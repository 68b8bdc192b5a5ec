/*
 * Application subclass that prepares app-wide helpers at startup and tracks open activities so
 * they can be finished together. onCreate publishes the instance for getInstance and initializes
 * the preference, toast, image, HTTP, version and push helpers. It then creates an elf directory
 * on external storage, starts ConnectionService and restores a saved user into AppImf.user.
 * Activities join the list through addActivity. deleteActivity removes and finishes them, while
 * removeActivity only removes them.
 */
package cn.edu.brarador.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.User;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.elf.service.ConnectionService;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.ToastUtil;
import cn.edu.brarador.util.VersionUtil;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.tsz.afinal.FinalHttp;

public class MyApplication extends Application {

	/**
	 * Set at the start of onCreate; getInstance returns null before that.
	 */
	private static MyApplication instatce;
	/**
	 * Kept in the order activities were added.
	 */
	public ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		instatce = this;
		SharedPreferencesUtil.init(this, "elf");
		ToastUtil.init(instatce);
		LoadImageUtil.init(R.drawable.load_fail, R.drawable.load_fail,
				R.drawable.load_ing, this);
		HttpAfinalUtil.init(new FinalHttp());
		VersionUtil.init(instatce);
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(this);  
		if(Environment.getExternalStorageDirectory()!=null){
			File file = new File(Environment.getExternalStorageDirectory()+"/elf");
			if(!file.exists()){
				file.mkdir();
			}
		}
		startService(new Intent(this,ConnectionService.class));
		// Restore the saved user from its comma-separated preference entry
		if(!SharedPreferencesUtil.getString(AppImf.XML_USER).isEmpty()){
			try{
				// Fields are read by position, so "a,b,c,d,e,f,g,h" sets name to a and nikename to
				// h. With fewer than eight fields the index throws, and the catch ends restoring
				// with AppImf.user holding only the earlier fields.
				String[] s = SharedPreferencesUtil.getString(AppImf.XML_USER).split(",");
				AppImf.user = new User();
				AppImf.user.setName(s[0]);
				AppImf.user.setPassword(s[1]);
				AppImf.user.setKey(s[2]);
				AppImf.user.setClientuser(s[3]);
				AppImf.user.setClientpwd(s[4]);
				AppImf.user.setSeesion(s[5]);
				AppImf.user.setFileurl(s[6]);
				AppImf.user.setNikename(s[7]);
			}catch(Exception e){
				
			}
		}
		super.onCreate();

	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Matches by simple class name: "class x.y.MainActivity" reduces to "MainActivity". Only the
	 * first match is removed and finished, and no match does nothing.
	 */
	public void deleteActivity(String name) {
		Activity activity = null;
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			activity = iterator.next();
			if (activity
					.getClass()
					.toString()
					.substring(
							activity.getClass().toString().lastIndexOf(".") + 1)
					.equals(name)) {
				break;
			} else
				activity = null;
		}
		if (activity != null) {
			deleteActivity(activity);
		}
	}

	/**
	 * Finishes every tracked activity but leaves each one in the list.
	 */
	public void deleteAll() {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			activity.finish();
		}

	}

	public void deleteActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public static MyApplication getInstance() {
		return instatce;
	}

	/**
	 * Unlike deleteActivity, this drops the activity from the list without finishing it.
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
