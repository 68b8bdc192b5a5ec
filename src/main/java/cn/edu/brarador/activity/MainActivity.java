/*
 * Home screen after login. onCreate sets the title and hides the back control, starts
 * ConnectionService, registers a push alias from the logged-in user's name and checks for an app
 * update. onClick sends each of the eight menu buttons to its own screen, and the cancel area logs
 * the user out.
 */
package cn.edu.brarador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.elf.service.ConnectionService;
import cn.edu.brarador.util.JPushUtil;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.UpdataApkUtil;

/**
 * 主界面
 */
public class MainActivity extends BaseBarActivity {

	private Button one, two, three, four, five, six, seven, company;
	private RelativeLayout rCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		title.setText("逸爱家");
		lBack.setVisibility(View.GONE);
		rCancel.setOnClickListener(this);
		// The service runs on every creation but logs into the video call account only when
		// AppImf.user is set.
		startService(new Intent(this, ConnectionService.class));
		// AppImf.user must be non-null here, because its name becomes the push alias.
		JPushUtil.setJPushAlias(context, AppImf.user.getName());
		new UpdataApkUtil(context).getCode("1", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one:
			turnActivity(SPTHActivity.class, context, false, null);
			break;
		case R.id.two:
			turnActivity(SharePicActivity.class, context, false, null);
			break;
		case R.id.three:
			turnActivity(JKUserFActivity.class, context, false, null);
			break;
		case R.id.four:
			turnActivity(BJXXTXActivity.class, context, false, null);
			break;
		case R.id.five:
			turnActivity(EquipmentActivity.class, context, false, null);
			break;
		case R.id.six:
			turnActivity(YHXXGLActivity.class, context, false, null);
			break;
		case R.id.seven:
			turnActivity(HelpActivity.class, context, false, null);
			break;
		case R.id.company:
			turnActivity(AboutELFActivity.class, context, false, null);
			break;
		case R.id.rCancel:
			// The saved user record and the in-memory AppImf.user are both cleared, so a later
			// ConnectionService start finds no user and skips the video login.
			SharedPreferencesUtil.delete(AppImf.XML_USER);
			AppImf.user = null;
			JPushUtil.shoudown(context);
			turnActivity(LoginActivity.class, context, true, null);
			break;
		default:
			break;
		}
	}
}
