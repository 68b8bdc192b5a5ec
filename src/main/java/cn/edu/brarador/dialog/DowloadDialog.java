/*
 * Download progress dialog: setMax stores the total, then each setPro turns the amount done into a
 * whole percent for both the bar and the text.
 */
package cn.edu.brarador.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.brarador.elf.R;

/**
 * Download progress: a bar out of 100 and the percent as text.
 */
public class DowloadDialog extends Dialog {
	private ProgressBar bar;
	private TextView text;
	private long max;

	public DowloadDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_download);
		bar = (ProgressBar) findViewById(R.id.progressBar);
		text = (TextView) findViewById(R.id.process);
	}

	public void setMax(long max) {
		this.max = max;
	}

	public void setPro(long pro) {
		// With max 0 the percent stays 0 rather than dividing by zero. For example, 512 of 2048
		// gives 25; the product is taken in long before the division.
		int percent = max > 0 ? (int) (pro * 100 / max) : 0;
		bar.setProgress(percent);
		text.setText(percent + "%");
	}
}
