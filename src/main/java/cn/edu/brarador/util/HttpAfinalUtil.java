/*
 * Wraps one shared FinalHttp client for posting to the server and adds a file download helper.
 * init must run before either web overload, because both post through the static fh field. The
 * callback overload turns the outcome into WEBSUCCESS or WEBERROR and can show a toast. down
 * checks for a local copy under the external storage "elf" folder before fetching anything, and
 * reports DOWNSUCCESS or DOENERROR.
 */
package cn.edu.brarador.util;

import android.os.Environment;
import android.widget.Toast;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.application.MyApplication;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpAfinalUtil {

	/**
	 * 请求服务器失败
	 */
	public static final int WEBERROR = 1;
	/**
	 * 请求服务器成功
	 */
	public static final int WEBSUCCESS = 2;
	/**
	 * 下载文件失败
	 */
	public static final int DOENERROR = 3;
	/**
	 * 下载文件成功
	 */
	public static final int DOWNSUCCESS = 4;

	/**
	 * Shared by all callers; it stays null until init is called.
	 */
	private static FinalHttp fh;

	public static void init(FinalHttp finalHttp) {
		fh = finalHttp;
	}

	public static FinalHttp getFH() {
		return fh;
	}

	/**
	 * 与服务器交互
	 * 
	 * @param actionName
	 *            Action的名字
	 * @param params
	 *            需要传输到服务器的参数
	 * @param ajaxCallBack
	 *            加载的回调
	 */
	public static void web(String actionName, AjaxParams params,
			final AjaxCallBack<String> ajaxCallBack) {
		// The URL is AppImf.PATH, a slash, then the action name, for example PATH +
		// "/friend/list".
		fh.post(AppImf.PATH + "/" + actionName, params,
				ajaxCallBack);
	}

	//与服务器交互
	public static void web(String actionName,AjaxParams params,final HttpAfinalUtilCallBack afinalUtilCallBack,
			final boolean isShowToast){
		// This sets a 30,000 ms timeout on the shared client, so later posts through either
		// overload also use it.
		fh.configTimeout(30000);
		fh.post(AppImf.PATH + "/" + actionName, params, new AjaxCallBack<String>(){
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isShowToast) {
					ToastUtil.makeText(MyApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show();
				}
				// On failure the callback always gets the text "网络错误" and WEBERROR, not the
				// library's error message.
				afinalUtilCallBack.callBack("网络错误", HttpAfinalUtil.WEBERROR);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (isShowToast) {
					// With isShowToast set, the server's "msg" field is shown as a toast on every
					// success, including responses whose result is not "000".
					JsonUtil<String> jsonUtil = new JsonUtil<String>(String.class);
					jsonUtil.getKey(t, "result");
					String msg = jsonUtil.getKey(t, "msg");
					ToastUtil.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
				}
				// The raw response text is passed on unparsed; callers read "result" themselves.
				afinalUtilCallBack.callBack(t, HttpAfinalUtil.WEBSUCCESS);
			}
		});
	}

	/**
	 * 下载文件到SD卡
	 * 
	 * @param name
	 *            文件名
	 * @param path
	 *            文件具体的远程Path
	 * @param downLoadFileCallBack
	 *            文件下载回调
	 */
	public static void down(String name, String path,
			final DownLoadFileCallBack downLoadFileCallBack) {
		// If a file with this name already exists it is reported as downloaded without any network
		// request, whatever its contents.
		final File file = new File(
				Environment.getExternalStorageDirectory() + "/elf/" + name);
		if (!file.exists()) {
			// Downloads use a new FinalHttp instance, not the shared one set by init.
			FinalHttp fh = new FinalHttp();
			fh.download(
					path,
					Environment.getExternalStorageDirectory() + "/elf/" + name,
					new AjaxCallBack<File>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
						/**
						 * @Discription 请求服务失败的回调,不管是断网还是不能连接服务器的时候都会进入这里
						 * @param t
						 *            Throwable
						 * @param errorNo
						 *            int
						 * @param strMsg
						 *            String
						 */
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							downLoadFileCallBack.callBack(HttpAfinalUtil.DOENERROR);
						}

						/**
						 * 请求成功的回调
						 */
						@Override
						public void onSuccess(File file) {
							super.onSuccess(file);
							downLoadFileCallBack.callBack(HttpAfinalUtil.DOWNSUCCESS);
						}
					});
		} else {
			downLoadFileCallBack.callBack(HttpAfinalUtil.DOWNSUCCESS);
		}
	}

	/**
	 * 请求回调接口HttpAfinalUtilCallBack
	 */
	public static interface HttpAfinalUtilCallBack {
		public void callBack(String msg, int code);
	}

	/**
	 * 文件下载回调接口DownLoadFileCallBack
	 */
	public static interface DownLoadFileCallBack {
		public void callBack(int status);
	}
}
