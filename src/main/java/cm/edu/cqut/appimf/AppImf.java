/*
 * Holds constants and static state shared across the app: theme colours, a notification drawable,
 * the server base address, preference and file names, rounded image-loading options, and the
 * signed-in user that screens read when they build requests.
 */
package cm.edu.cqut.appimf;

import android.graphics.Color;

import cn.edu.brarador.bean.User;
import cn.edu.brarador.elf.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 存放用户信息  使用全局共享  遵从one job rule 这里存放的应该都是静态
 */
public class AppImf {

	/* 主题色 */
	public static final int THEME_COLOR = Color.parseColor("#0094D6");
	public static final int WHITE = Color.parseColor("#FFFFFF");
	/* 主题等待色 */
	public static final int PROGRESS_COLOR = THEME_COLOR;
	/**通知  图片  */
	public static final int NOTIFICATIONPIC = R.drawable.logo_app ;
 
	/**
	 * Taken from the "elf.server" system property, falling back to the built-in address when that
	 * property is unset.
	 */
	public static final String PATH = System.getProperty("elf.server", "http://203.0.113.10:8000");
 
	public static final String MESSAGE = "message";
 
	/**
	 * Not final and starts empty, so it stays empty until some code assigns it.
	 */
	public static String UPDATAAPKPATH = "";
	
	public static final String XML_USER = "xml_user";
	
	public static final String FILENAME = "elf" ;
	public static final String APKFILENAME = "elf.apk" ;
	//默认的加载异常情况下显示图片
	public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_ing).showImageForEmptyUri(R.drawable.defaultmax)
			.showImageOnFail(R.drawable.defaultmax)
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(20)).build();
	
	/**
	 * Stays null until set; BJXXTXActivity reads its session and key with no null check, so it
	 * must be set before that screen sends a request.
	 */
	public static  User user = null ;
}
