/*
 * A generic list adapter that shows the items of a caller's list using one row layout and hands
 * each row's widgets to a callback for binding. When a row is first inflated, getView finds
 * widgets by numbered id names through getId and keeps them in a ViewHolder stored as the row's
 * tag. Recycled rows reuse that holder. The callback receives the holder, the item and the
 * position, so all binding lives outside the adapter.
 */
package cn.edu.brarador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BeanAdapter extends BaseAdapter {
	/**
	 * The default is replaced, because every constructor chains to the two-argument one. The
	 * caller's list is kept by reference, so its later changes show after refresh.
	 */
	private List data = new ArrayList();
	/**
	 * Optional; when null, rows are inflated and returned with no binding.
	 */
	private ItemHandleCallBack handle = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays null for constructors that take no layout.
	 */
	private Integer itemResource;

	public BeanAdapter(Context context, List data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	public BeanAdapter(Context context, List data, Integer resource) {
		this(context, data);
		this.itemResource = resource;
	}

	public BeanAdapter(Context context, List data, ItemHandleCallBack handle) {
		this(context, data);
		this.handle = handle;
	}
	
	public BeanAdapter(Context context, List data, ItemHandleCallBack handle,Integer resource){
		this(context, data,handle);
		this.itemResource=resource;
	}

	/**
	 * Call after changing the shared list so the attached view requeries getCount and redraws.
	 */
	public void refresh() {
		notifyDataSetChanged();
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
		// Ids are plain positions, so they shift when items are inserted or removed.
		return position;
	}
	

	/**
	 * Widget lookup runs only for a freshly inflated row; a recycled convertView already carries
	 * its holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			if (itemResource == null) {
				convertView = inflater.inflate(0, null);
			} else {
				convertView = inflater.inflate(itemResource, null);
			}

			h = new ViewHolder();
			// Collect numbered views (imageView1, imageView2, ...) until one is missing;
			// the terminating null is kept in each list.
			int index = 1, rid = 0;
			while (true) {
				// Because numbering starts at 1, list slot i holds widget number i+1: with
				// imageView1 and imageView2, ivs becomes [imageView1, imageView2, null].
				rid = getId("imageView" + index++);
				ImageView imageView = (ImageView) convertView
						.findViewById(rid);
				h.ivs.add(imageView);
				if (imageView == null) {
					// Reset so the next group's names start at 1 again.
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("textView" + index++);
				TextView textView = (TextView) convertView.findViewById(rid);
				h.tvs.add(textView);
				if (textView == null) {
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("button" + index++);
				Button button = (Button) convertView.findViewById(rid);
				h.btns.add(button);
				if (button == null) {
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("radioButton" + index++);
				RadioButton radioButton = (RadioButton) convertView
						.findViewById(rid);
				h.rbs.add(radioButton);
				if (radioButton == null) {
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("checkBox" + index++);
				CheckBox checkBox = (CheckBox) convertView.findViewById(rid);
				h.cbs.add(checkBox);
				if (checkBox == null) {
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("editText" + index++);
				EditText editText = (EditText) convertView.findViewById(rid);
				h.edts.add(editText);
				if (editText == null) {
					index = 1;
					break;
				}
			}
			while (true) {
				rid = getId("view" + index++);
				View v = convertView.findViewById(rid);
				h.views.add(v);
				if (v == null) {
					break;
				}
			}
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, including recycled rows, so the callback has to reset each
		// widget it uses or values from an earlier item remain.
		Object bean = data.get(position);
		if (handle != null) {
			handle.handle(h, bean, position);
		}
		return convertView;
	}

	/**
	 * Resolves an id name in the app's own package at run time; getIdentifier returns 0 when no id
	 * has that name.
	 */
	private int getId(String name) {
		return this.context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public interface ItemHandleCallBack {
		void handle(ViewHolder vh, Object obj, int position);
	}

	/**
	 * The lists are public so the callback can index them directly.
	 */
	public class ViewHolder {
		public List<ImageView> ivs = new ArrayList<ImageView>();
		public List<TextView> tvs = new ArrayList<TextView>();
		public List<Button> btns = new ArrayList<Button>();
		public List<RadioButton> rbs = new ArrayList<RadioButton>();
		public List<CheckBox> cbs = new ArrayList<CheckBox>();
		public List<EditText> edts = new ArrayList<EditText>();
		public List<View> views = new ArrayList<View>();
	}

}
