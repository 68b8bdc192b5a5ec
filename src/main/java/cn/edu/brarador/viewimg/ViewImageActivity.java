/*
 * Shows one picture at a time from the path list in the intent, with previous and next buttons
 * that wrap around and a position counter.
 */
package cn.edu.brarador.viewimg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.brarador.activity.BaseBarActivity;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.LoadImageUtil;

import java.util.ArrayList;

/**
 * 查看图片，一次一张
 */
public class ViewImageActivity extends BaseBarActivity {

	private ImageView image;
	private TextView number;
	private Button bOne;
	private Button bTwo;
	private ArrayList<String> paths;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photogrally);
		title.setText("查看图片");
		// The list must hold at least one path, since show reads index 0 at once.
		paths = getIntent().getStringArrayListExtra("path");
		show();
	}

	private void show() {
		String path = paths.get(index);
		// Addresses starting with http load from the network; anything else is treated as a local
		// file.
		if (path.startsWith("http")) {
			LoadImageUtil.loadImage(true, path, image);
		} else {
			LoadImageUtil.loadLocation(path, image);
		}
		number.setText((index + 1) + "/" + paths.size());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bOne:
			// Adding size before subtracting keeps the remainder non-negative: with 5 pictures,
			// index 0 goes to 4.
			index = (index + paths.size() - 1) % paths.size();
			show();
			break;
		case R.id.bTwo:
			index = (index + 1) % paths.size();
			show();
			break;
		default:
			break;
		}
	}
}
