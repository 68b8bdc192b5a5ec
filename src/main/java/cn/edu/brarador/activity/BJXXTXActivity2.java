package cn.edu.brarador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.JsonUtil;

public class BJXXTXActivity2 extends BaseBarActivity {

	private ImageView title_two;
	private RelativeLayout lRight;
	private Button bOne;
	private Button bTwo;
	private TextView textView1;
	private JsonUtil<String> jsonUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjxxtx2);
		initView();
	}

	private void initView() {
		title.setText("报警信息提醒");

		// Missing extras throw here; the user is told and textView1 is left unchanged.
		try {
			jsonUtil = new JsonUtil<String>(String.class);
			textView1.setText(jsonUtil.getKey(getIntent().getExtras().getString("json"),AppImf.MESSAGE));
		} catch (Exception e) {
			showShortToast("数据错误");
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bOne:
			// The clientid from the same json extra is passed on as phoneNumber; a failure is
			// told to the user.
			try {
				intent = new Intent();
				intent.putExtra("phoneNumber", jsonUtil.getKey(getIntent().getExtras().getString("json"),"clientid"));
				intent.setClass(context, VideoConverseActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				showShortToast("数据错误");
			}
			break;
		case R.id.bTwo:
			finish();
			break;
		case R.id.lBack:
			finish();
			break;
		case R.id.lRight:
			finish();
		default:
			break;
		}
	}

}
