package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.brarador.elf.R;

public class AboutELFActivity extends BaseBarActivity {

	private ImageView title_two;
	private RelativeLayout lRight;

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
		// Closes the page just like lBack; without a break it falls into default, which does
		// nothing.
		case R.id.lRight:
			finish();
		default:
			break;
		}
	}

}
