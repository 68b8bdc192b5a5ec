/*
 * Shows the help text that Content fetches with the arguments "2" and "help", or a retry message
 * when the callback receives null.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.Content;

/*
 * 常见问题界面
 */

public class HelpActivity extends BaseBarActivity {
	
	/**
	 * 文本展示框
	 */
	private TextView textView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		initView();
		
	}

	/**
	 * 初始化控件，数据
	 */
	private void initView() {
		title.setText("常见问题");
		Content content = new Content(context);
		content.getContent(new Content.CallBack() {
			
			@Override
			public void callBack(String str) {
				if (str == null) {
					textView1.setText("获取失败，请稍后重试");
				} else {
					textView1.setText(str);
				}
			}
		}, "2", "help");
	}


	/**
	 * This override adds nothing to the base class's click handling.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	
}
