/*
 * Shows a three-column grid of selectable picture cells and toggles a cell's selection when it is
 * tapped. initView sets the title from the "name" extra and works out the square cell size w from
 * the screen width. setAdapter then fills the grid with a first camera cell followed by 18
 * placeholder icons. The cell callback sizes each cell to w by w and shows a selected or
 * unselected marker on every cell except the first.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.edu.brarador.adapter.BeanAdapterView;
import cn.edu.brarador.bean.GridPicItem;
import cn.edu.brarador.elf.R;

import java.util.ArrayList;
import java.util.List;

public class SendPicActivity extends BaseBarActivity {
	private GridView grid;
	private BeanAdapterView adapter;
	private List<GridPicItem> data = new ArrayList<GridPicItem>();
	/**
	 * Side length in pixels of each square cell, computed once in initView before the adapter is
	 * created.
	 */
	private int w;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piclist);
		initView();

	}

	private void initView() {
		title.setText(getIntent().getExtras().getString("name"));

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// For example, a 1080-pixel-wide screen gives 1060, and dividing by three below gives 353
		// per cell.
		w = display.getWidth() - 20;

		// three cells per row
		w = w / 3;
		System.out.println("w--->" + w);
		setAdapter();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the flag on the tapped item and redraws the grid so its marker updates.
				// Position 0 is toggled too, but its marker stays hidden.
				data.get(position).setSelect(!data.get(position).isSelect());
				adapter.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Adds 19 items each time it is called, so calling it more than once would repeat them. The
	 * adapter is only created when none exists, and the grid is redrawn either way.
	 */
	private void setAdapter() {
		GridPicItem item = new GridPicItem();
		item.setId(R.drawable.fenxiang_zhaoxiang120x120);
		data.add(item);
		for (int i = 0; i < 18; i++) {
			GridPicItem item2 = new GridPicItem();
			item2.setId(R.drawable.icon);
			data.add(item2);
		}
		if (adapter == null) {
			adapter = new BeanAdapterView(context, data,
					new BeanAdapterView.ItemHandleCallBack() {

						@Override
						public void handle(BeanAdapterView.ViewHolder holder, Object obj,
								View view, int postion) {
							// Cell 0 is the camera entry and never shows a selection marker.
							if (postion == 0) {
								holder.ivs.get(1).setVisibility(View.GONE);
							} else {

								holder.ivs.get(1).setVisibility(View.VISIBLE);
								if (data.get(postion).isSelect()) {
									holder.ivs
											.get(1)
											.setImageResource(
													R.drawable.fenxiang_xianzhong22x22);
								} else {
									holder.ivs
											.get(1)
											.setImageResource(
													R.drawable.fenxiang_weixianzhong22x22);
								}
							}
							holder.ivs.get(0).setImageResource(
									data.get(postion).getId());
							// Every cell's container is given fixed w×w layout params, so all
							// cells stay square and three fit across the width.
							LinearLayout ll = (LinearLayout) view
									.findViewById(R.id.ll);
							AbsListView.LayoutParams linear = new AbsListView.LayoutParams(
									w, w);
							linear.height = w;
							linear.width = w;
							ll.setLayoutParams(linear);
						}
					}, R.layout.item_gridpic);
			grid.setAdapter(adapter);
		}
		adapter.notifyDataSetInvalidated();
	}

}
