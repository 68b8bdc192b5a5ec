/*
 * Adapts a caller's list to rows built from one layout, and passes each row's widgets, the item,
 * the row view itself and the position to a callback. On first inflation, getView gathers widgets
 * named by type and number, such as textView1 and textView2, through getId into a ViewHolder. It
 * saves the holder as the view's tag, so recycled rows skip the lookups. Passing convertView lets
 * the callback reach views or listeners beyond the numbered widgets.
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

public class BeanAdapterView extends BaseAdapter {
	/**
	 * Overwritten by every constructor through the two-argument one. The list is shared by
	 * reference with the caller.
	 */
	private List data = new ArrayList();
	/**
	 * When null, rows get no binding at all.
	 */
	private ItemHandleCallBack handle = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null unless a constructor taking a layout was used.
	 */
	private Integer itemResource;

	public BeanAdapterView(Context context, List data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	public BeanAdapterView(Context context, List data, Integer resource) {
		this(context, data);
		this.itemResource = resource;
	}

	public BeanAdapterView(Context context, List data, ItemHandleCallBack handle) {
		this(context, data);
		this.handle = handle;
	}
	
	
	public BeanAdapterView(Context context, List data, ItemHandleCallBack handle,Integer resource){
		this(context, data,handle);
		this.itemResource=resource;
	}

	/**
	 * Makes the list view reread the shared data after the caller changes it.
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
		// The position doubles as id, so ids are not stable when items move.
		return position;
	}

	/**
	 * A new holder is built only when there is no view to recycle; otherwise the tag set earlier
	 * is reused.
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
				// The name number runs one ahead of the list slot: textView3 ends up at
				// tvs.get(2). Each group ends with one null entry.
				rid = getId("imageView" + index++);
				ImageView imageView = (ImageView) convertView
						.findViewById(rid);
				h.ivs.add(imageView);
				if (imageView == null) {
					// Restart numbering for the next widget group.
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
			// The tag is what the else branch reads back when this row view is recycled.
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		Object bean = data.get(position);
		if (handle != null) {
			// Called for recycled rows too, so the callback sees views already set up for an
			// earlier item.
			handle.handle(h, bean, convertView, position);
		}
		return convertView;
	}

	/**
	 * Name-to-id lookup in the app package; 0 means no id of that name exists.
	 */
	private int getId(String name) {
		return this.context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public interface ItemHandleCallBack {
		/**
		 * convertView is the same row view whose widgets fill vh.
		 */
		void handle(ViewHolder vh, Object obj, View convertView, int position);
	}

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
