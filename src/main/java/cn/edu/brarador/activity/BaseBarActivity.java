/*
 * Base for the app's portrait screens. onCreate hides the title, resizes for the keyboard, tints
 * the status bar on KitKat and later, and registers the activity with MyApplication; onDestroy
 * removes it again. The setContentView override inflates the layout and then calls initComponent,
 * which uses reflection to fill the subclass's View fields from layout ids. It then looks up the
 * shared title bar, hides hintText and wires the back button. Subclasses must call setContentView
 * before they touch bound fields. setBinner fetches a banner for a position and makes it open a
 * web page when clicked.
 */
package cn.edu.brarador.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.application.MyApplication;
import cn.edu.brarador.bean.Advertisement;
import cn.edu.brarador.dialog.SweetDialog;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.ex.UncaughtException;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.ToastUtil;
import cn.edu.brarador.util.TokenUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public abstract class BaseBarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected Context context;
	public SweetDialog sweetDialog;
	public SystemBarTintManager mTintManager;

	public RelativeLayout lBack;
	public TextView title;
	public TextView hintText;
	private RelativeLayout re_title;
	/**
	 * Banner list from the latest setBinner reply; the banner's click listener reads entry 0 from
	 * here when clicked.
	 */
	private List<Advertisement> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set; subclasses call setContentView only after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		UncaughtException.getInstance().setContext(this);
		sweetDialog = new SweetDialog(this);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarAlpha(1f);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(AppImf.THEME_COLOR);
		MyApplication.getInstance().addActivity(this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only this bit is set or cleared, so the other window flags stay as they are.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	// 显示进度圈
	public void showProgressDialog(String content) {
		sweetDialog.showProgress(content, false, false, AppImf.PROGRESS_COLOR);
	}

	// 关闭进度圈
	public void closeProgressDialog() {
		sweetDialog.cancel(SweetAlertDialog.PROGRESS_TYPE);
	}

	// 显示短时toast
	public void showShortToast(String msg) {
		ToastUtil.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示长时toast
	public void showLongToast(String msg) {
		ToastUtil.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A subclass that overrides onClick replaces this back handling and must finish on lBack
		// itself.
		case R.id.lBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding runs right after inflation, so subclass fields are already filled when the
		// subclass's onCreate continues.
		initComponent();
		re_title = (RelativeLayout) findViewById(R.id.re_title);
		lBack = (RelativeLayout) findViewById(R.id.lBack);
		title = (TextView) findViewById(R.id.title);
		hintText = (TextView) findViewById(R.id.hintText);
		if (hintText != null) {
			hintText.setVisibility(View.GONE);
		}
		// The back button gets its listener only when the layout also contains re_title.
		if (re_title != null) {
			re_title.setBackgroundColor(AppImf.THEME_COLOR);
			if (lBack != null) {
				lBack.setOnClickListener(this);
			}
		}
	}

	public void turnActivity(Class cls, Context context, boolean isfinish, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, cls);

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		// With isfinish true, context is cast to Activity, so it must be one.
		if (isfinish) {
			((Activity) (context)).finish();
		}
	}

	// 按字段名或 @ID 注解绑定子类中声明的 View 字段
	protected void initComponent() {
		// getDeclaredFields returns only fields declared in the runtime subclass, not inherited
		// ones; that is why this base class looks up its own views by hand.
		Class clazz = this.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if (View.class.isAssignableFrom(field.getType())) {
				View view;
				String viewName = field.getName();
				ID idAnnotaion = field.getAnnotation(ID.class);
				if (idAnnotaion != null) {
					viewName = idAnnotaion.value();
				}
				// getIdentifier returns 0 for an unknown name; a field whose lookup finds no view
				// keeps its old value.
				int id = this.getResources().getIdentifier(viewName, "id", this.getPackageName());
				view = findViewById(id);
				if (view != null) {
					String type = view.getClass().getSimpleName();
					// The simple class name must equal "Button" exactly, so subclasses such as
					// ImageButton get no listener here and must be wired by hand.
					if ("Button".equals(type)) {
						view.setOnClickListener(this);
					}
					try {
						field.set(this, view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void turnActivityForResult(Class cls, boolean isfinish, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
		if (isfinish) {
			finish();
		}
	}

	/**
	 * Runs only when the layout has top_image; type is sent as the "position" parameter.
	 */
	public void setBinner(int type) {
		final ImageView imageView = (ImageView) findViewById(R.id.top_image);
		if (imageView != null) {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("cmd", "10");
			ajaxParams.put("session", AppImf.user.getSeesion());
			ajaxParams.put("position", "" + type);
			// Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
			ajaxParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
			ajaxParams.put("token", TokenUtil.getTokenFromKey("banner/list", AppImf.user.getKey()));
			HttpAfinalUtil.web("banner/list", ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

				@Override
				public void callBack(String msg, int code) {
					System.out.println(msg);
					JsonUtil<Advertisement> jsonUtil = new JsonUtil<Advertisement>(Advertisement.class);
					// The reply's "data" array is parsed into Advertisement beans; only the first
					// one is shown and linked.
					data = jsonUtil.getJsonListBean(jsonUtil.getKey(msg, "data"), null);
					if (data.size() > 0) {
						LoadImageUtil.loadImage(true, data.get(0).getFileurl(), imageView);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Bundle bundle = new Bundle();
								// The link is read when the banner is clicked, from whatever data
								// holds at that moment.
								bundle.putString("url", data.get(0).getLink());
								turnActivity(WebViewActivity.class, context, false, bundle);
							}
						});
					}
				}
			}, false);
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Runtime retention is required so that getAnnotation in initComponent can see the value.
	 */
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ID {
		String value();
	}
}
