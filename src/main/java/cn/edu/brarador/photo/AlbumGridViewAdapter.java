/*
 * Shows a grid of picture paths; each cell has its image, a toggle button and a check mark that
 * reflect whether the path is in the shared selected list. getView reads selectedList but never
 * changes it. A tap only reports the cell through the OnItemClickListener, so whoever holds the
 * listener must update the list and refresh the grid for the check mark to follow.
 * setOnItemClickListener must be called before any toggle is tapped.
 */
package cn.edu.brarador.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.LoadImageUtil;

import java.util.ArrayList;

/**
 * 相册图片网格
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> dataList;
	private ArrayList<String> selectedList;
	private OnItemClickListener listener;

	public AlbumGridViewAdapter(Context context, ArrayList<String> dataList, ArrayList<String> selectedList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView may be a recycled cell that showed another path, so every child below is
		// rebound on each call, the click listener included.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_imageview, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		ImageView check = (ImageView) convertView.findViewById(R.id.check);
		final String path = dataList.get(position);
		LoadImageUtil.loadLocation(path, imageView);
		boolean selected = selectedList.contains(path);
		toggleButton.setChecked(selected);
		check.setVisibility(selected ? View.VISIBLE : View.GONE);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its state before onClick runs, so isChecked here is already
				// the new state.
				listener.onItemClick(toggleButton, position, path, toggleButton.isChecked());
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, String path, boolean isChecked);
	}
}
