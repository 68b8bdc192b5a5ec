/*
 * Fills a list with BaseFile rows showing a name and an image. set() assigns each entry a drawable
 * id based on its extension, but gives jpg and png files 0. getView treats 0 as a sign to load the
 * file itself from its path with LoadImageUtil.loadLocation, and loads the stored drawable
 * resource for every other entry. Rows are reused through a ViewHolder stored in each view's tag.
 */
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

public class FileNameAdapter extends BaseAdapter {
	private List<BaseFile> data;
	private Context context;

	public FileNameAdapter(List<BaseFile> data, Context context) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Caches a row's image and name views, stored as the inflated view's tag.
	 */
	public static class ViewHolder {
		public ImageView image;
		public TextView name;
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
		// Ids are positions and are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// set() runs before each row is bound, recomputing every entry's image id from its name.
		ViewHolder holder;
		set();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filename,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(data.get(position).getName());
		// After set(), 0 appears only for jpg and png entries, because every other branch stores a
		// real drawable id.
		if (data.get(position).getImgsrc() == 0) {

			LoadImageUtil.loadLocation(data.get(position).getPath(), holder.image);
		} else {

			LoadImageUtil.loadRe("drawable://"
					+ data.get(position).getImgsrc(), holder.image);
		}

		return convertView;
	}

	public void set() {

		for (int i = 0; i < data.size(); i++) {
			// Same extension rule as FileAdapter: for "photo.png", n is 6 and the extension is
			// "png". A name with no dot compares as a whole.
			int n = data.get(i).getName().lastIndexOf(".") + 1;
			if (data.get(i).getName().substring(n).equals("doc")) {

				data.get(i).setImgsrc(R.drawable.ic_file_doc);

			} else if (data.get(i).getName().substring(n).equals("mp3")) {

				data.get(i).setImgsrc(R.drawable.ic_file_mp3);

			} else if (data.get(i).getName().substring(n).equals("mp4")) {

				data.get(i).setImgsrc(R.drawable.ic_file_mp4);

			} else if (data.get(i).getName().substring(n).equals("jpg")
					|| data.get(i).getName().substring(n).equals("png")) {

				// 0 marks images so getView shows the file itself instead of a type icon.
				data.get(i).setImgsrc(0);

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

				// Directory status is checked only for names with no recognised extension.
				File f = new File(data.get(i).getPath());

				if (f.isDirectory()) {

					data.get(i).setImgsrc(R.drawable.ic_folder);

				} else {
					if (data.get(i).getName().substring(n).equals("apk")) {
						// APK files use the launcher icon, and everything else gets the generic
						// file icon.
						data.get(i).setImgsrc(R.drawable.ic_launcher);
					} else {
						data.get(i).setImgsrc(R.drawable.ic_file);
					}
				}
			}
		}
	}
}
