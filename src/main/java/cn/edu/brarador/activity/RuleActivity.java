/*
 * Shows the user registration agreement. On creation it sets the title and asks Content for the
 * text, which the callback puts into textView1.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.Content;

/**
 * 注册协议页面
 */
public class RuleActivity extends BaseBarActivity {

	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		initView();
	}

	private void initView() {
		title.setText("用户注册协议");
		getRule();
	}
	
	private void getRule(){
		Content content = new Content(context);
		content.getContent(new Content.CallBack() {
			
			@Override
			public void callBack(String string) {
				// A null result leaves the text view unchanged.
				if (string!=null) {
					textView1.setText(string);
				}
			}
		}, "3", "agreement ");
	}
}
