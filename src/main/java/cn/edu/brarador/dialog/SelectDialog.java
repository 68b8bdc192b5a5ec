package cn.edu.brarador.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.edu.brarador.elf.R;

/**
 * Two-button dialog; the clicks of buttons one and two go to the opening activity (a
 * View.OnClickListener), which tells them apart by id.
 */
public class SelectDialog extends Dialog {
	private Button one;
	private Button two;

	public SelectDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_seelct);
		one = (Button) findViewById(R.id.one);
		two = (Button) findViewById(R.id.two);
		one.setOnClickListener((View.OnClickListener) context);
		two.setOnClickListener((View.OnClickListener) context);
	}

	public Button getButtonOne() {
		return one;
	}

	public Button getButtonTwo() {
		return two;
	}
}
