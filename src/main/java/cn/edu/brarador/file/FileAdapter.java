package cn.edu.brarador.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.brarador.bean.BaseFile;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.LoadImageUtil;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseAdapter {

	private List<BaseFile> data;
	private Context context;

	/**
	 * Holds the child views looked up once per inflated row, so reused rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView filesrc;
		public TextView name;
		public ImageView isselect;
	}

	public FileAdapter(List<BaseFile> data, Context context) {
		this.data = data;
		this.context = context;

	}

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
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call re-runs set() over the entire list, so binding one row touches every entry.
		ViewHolder holder;
		set();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listfile,
					null);
			holder = new ViewHolder();
			holder.filesrc = (ImageView) convertView.findViewById(R.id.fileimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.isselect = (ImageView) convertView.findViewById(R.id.isselect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.get(position).isIsselect()) {
			// A recycled row is set explicitly either way, so it never keeps the previous row's
			// mark.
			holder.isselect.setVisibility(View.VISIBLE);
		} else {
			holder.isselect.setVisibility(View.GONE);
		}

		LoadImageUtil
				.loadRe("drawable://" + data.get(position).getImgsrc(), holder.filesrc);
		holder.name.setText(data.get(position).getName());

		return convertView;
	}

	/**
	 * 设置img
	 */
	public void set() {

		for (int i = 0; i < data.size(); i++) {
			// n is the index after the last dot, so "report.doc" gives "doc". A name with no dot
			// gives n 0 and the whole name is compared. Matching is case-sensitive, so "A.PDF"
			// falls through to the final branch.
			int n = data.get(i).getName().lastIndexOf(".") + 1;
			if (data.get(i).getName().substring(n).equals("doc")) {

				data.get(i).setImgsrc(R.drawable.ic_file_doc);

			} else if (data.get(i).getName().substring(n).equals("mp3")) {

				data.get(i).setImgsrc(R.drawable.ic_file_mp3);

			} else if (data.get(i).getName().substring(n).equals("mp4")) {

				data.get(i).setImgsrc(R.drawable.ic_file_mp4);

			} else if (data.get(i).getName().substring(n).equals("jpg")
					|| data.get(i).getName().substring(n).equals("png")) {

				data.get(i).setImgsrc(R.drawable.ic_file_jpg);

			} else if (data.get(i).getName().substring(n).equals("ppt")) {

				data.get(i).setImgsrc(R.drawable.ic_file_ppt);

			} else if (data.get(i).getName().substring(n).equals("txt")) {

				data.get(i).setImgsrc(R.drawable.ic_file_text);

			} else if (data.get(i).getName().substring(n).equals("pdf")) {

				data.get(i).setImgsrc(R.drawable.ic_file_pdf);

			} else if (data.get(i).getName().substring(n).equals("xls")) {

				data.get(i).setImgsrc(R.drawable.ic_file_xls);

			} else if (data.get(i).getName().substring(n).equals("zip")
					|| data.get(i).getName().substring(n).equals("rar")) {

				data.get(i).setImgsrc(R.drawable.ic_file_zip);

			} else {

				// The disk is checked only when no extension matched, so a folder named "x.zip"
				// still gets the zip icon.
				File f = new File(data.get(i).getPath());

				if (f.isDirectory()) {

					data.get(i).setImgsrc(R.drawable.ic_folder);

				} else {
					if (data.get(i).getName().substring(n).equals("apk")) {
						// APK files get the app's launcher icon, and any other file gets the
						// generic file icon.
						data.get(i).setImgsrc(R.drawable.ic_launcher);
					} else {
						data.get(i).setImgsrc(R.drawable.ic_file);
					}
				}
			}
		}
	}

}
