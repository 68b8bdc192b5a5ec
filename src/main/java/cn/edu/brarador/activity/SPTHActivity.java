/*
 * Lists the user's friends for video calls, grouped so that every friend of type "0" comes before
 * every friend of type "1". getUserFriends shows a progress dialog, fetches friends with the
 * argument "0" and rebuilds the friends list in that order. It records in start where the type "1"
 * group begins, then calls setAdapter. setAdapter toggles between the hint text and the list, and
 * marks the group boundary by showing the third text view only on the row at start. Tapping a row
 * opens VideoConverseActivity for that friend.
 */
package cn.edu.brarador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetUserFriends;
import cn.edu.brarador.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SPTHActivity extends BaseBarActivity {
	private ListView list;
	/**
	 * Holds the friends in display order, so a clicked position maps straight to the friend at the
	 * same index.
	 */
	private List<UserFriends> friends = new ArrayList<UserFriends>();
	private BeanAdapter adapter = null;
	private RelativeLayout lRight;
	/**
	 * Boundary between the two type groups. If no friend has type "1", it equals the list size and
	 * no row shows the label.
	 */
	private int start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spth);
		initView();
	}

	private void initView() {
		title.setText("视频通话");
		setBinner(2);
		getUserFriends();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The friend's client id is sent under the key "phoneNumber", which is what the
				// call screen reads.
				intent.putExtra("phoneNumber", friends.get(position).getClientid());
				intent.setClass(context, VideoConverseActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void getUserFriends() {
		showProgressDialog("获取数据...");
		GetUserFriends friendsUtil = new GetUserFriends();
		friendsUtil.get(new GetUserFriends.UserFriendsCallBack() {

			@Override
			public void callBack(List<UserFriends> data) {
				closeProgressDialog();
				if (data != null) {
					System.out.println(data.size());

					// Two passes over the response give a stable order: type "0" friends keep
					// their response order, followed by type "1" friends in theirs. Any other type
					// value is left out.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getType().equals("0")) {
							friends.add(data.get(i));
						}
					}

					// index of the first type "1" friend, where the section label shows
					start = friends.size();

					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getType().equals("1")) {
							friends.add(data.get(i));
						}
					}

					setAdapter();
				} else {
					// A null list means the request failed. The warning dialog is shown and the
					// list is left unchanged.
					sweetDialog.showWarning("提示", "获取数据失败", "确定", true, true);
				}
			}
		}, "0", sweetDialog);

	}

	private void setAdapter() {
		// With no friends, the hint text replaces the list.
		if (friends.size() == 0) {
			hintText.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		if (adapter == null) {
			adapter = new BeanAdapter(context, friends,
					new BeanAdapter.ItemHandleCallBack() {

						@Override
						public void handle(BeanAdapter.ViewHolder holder, Object obj,
								int postion) {

							LoadImageUtil.loadImage(true,
									friends.get(postion).getFileurl(),
									holder.ivs.get(0), AppImf.headOptions);
							holder.tvs.get(0).setText(
									friends.get(postion).getNickname());
							holder.tvs.get(1).setText(
									friends.get(postion).getUsername());

							// Rows are recycled, so the label must be hidden again on every other
							// row; otherwise a reused view would keep it visible.
							if (start == postion) {
								holder.tvs.get(2).setVisibility(View.VISIBLE);
							} else {
								holder.tvs.get(2).setVisibility(View.GONE);
							}
						}
					}, R.layout.item_userfriends);
			list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

}
