/*
 * Shows the about screen under a fixed title; its click handler closes the screen from the back or
 * right bar item and opens the rule screen from the rule button.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.brarador.elf.R;

public class AboutELFActivity extends BaseBarActivity {

	private ImageView title_two;
	private RelativeLayout lRight;
	private Button rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutelf);
		initView();
	}

	private void initView() {
		title.setText("关于逸爱家");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lBack:
			finish();
			break;
		case R.id.rule:
			turnActivity(RuleActivity.class, context, false, null);
			break;
		// Falls through into default, which only breaks, so this acts like a plain break.
		case R.id.lRight:
			finish();
		default:
			break;
		}
	}

}
