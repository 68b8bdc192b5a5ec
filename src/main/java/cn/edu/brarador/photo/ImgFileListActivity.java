/*
 * Scans external storage in onCreate for folders holding pictures, lists them with a cover and a
 * count, and opens AlbumActivity for the tapped folder. walk fills data recursively before the
 * adapter is set, so the whole scan runs synchronously before the first display. The folder's
 * result comes back in onActivityResult, and a selection is passed straight on to this screen's
 * own caller.
 */
package cn.edu.brarador.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.brarador.activity.BaseBarActivity;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.LoadImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 含有图片的文件夹列表
 */
public class ImgFileListActivity extends BaseBarActivity {

	private static final int REQUESTCODE_ALBUM = 1;
	private ListView listView;
	private List<FileTraversal> data = new ArrayList<FileTraversal>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfilelist);
		title.setText("选择相册");
		walk(Environment.getExternalStorageDirectory());
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(this);
	}

	private void walk(File dir) {
		// listFiles gives null for an unreadable entry or a non-directory, which ends that branch.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		FileTraversal ft = new FileTraversal();
		ft.filename = dir.getName();
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Hidden files and hidden folders are skipped; the name is lower-cased first, so .JPG
			// and .Png match too.
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				// Subfolders land in data before their parent, because the parent's entry is only
				// added after its loop; for example, DCIM with pictures and a Camera subfolder
				// with pictures gives Camera, then DCIM.
				walk(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				ft.filecontent.add(file.getAbsolutePath());
			}
		}
		// Only folders with at least one picture are kept, which lets getView read
		// filecontent.get(0) without a check.
		if (ft.filecontent.size() > 0) {
			data.add(ft);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data.get(position));
		bundle.putString(AlbumActivity.NAME, getIntent().getStringExtra(AlbumActivity.NAME));
		turnActivityForResult(AlbumActivity.class, false, bundle, REQUESTCODE_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any other result leaves this list open so another folder can be chosen.
		if (requestCode == REQUESTCODE_ALBUM && resultCode == AlbumActivity.RESLUT_SELECT) {
			setResult(AlbumActivity.RESLUT_SELECT, intent);
			finish();
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_imgfileadapter, parent, false);
			}
			FileTraversal ft = data.get(position);
			LoadImageUtil.loadLocation(ft.filecontent.get(0), (ImageView) convertView.findViewById(R.id.filephoto_imgview));
			((TextView) convertView.findViewById(R.id.filename_textview)).setText(ft.filename);
			((TextView) convertView.findViewById(R.id.filecount_textview)).setText(ft.filecontent.size() + "张");
			return convertView;
		}
	}
}
