/*
 * Lists the user's friends for photo and video sharing. getUserFriends shows a progress dialog and
 * requests friends with the argument "1". On success it takes the returned list as friends and
 * calls setAdapter, which shows either the hint text or the list. Tapping a row opens
 * ChatListActivity with that friend passed as a Parcelable under the key "key".
 */
package cn.edu.brarador.activity;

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

import java.util.List;

public class SharePicActivity extends BaseBarActivity {
	private ListView list;
	/**
	 * Stays null until the first successful callback, which replaces it with the returned list.
	 */
	private List<UserFriends> friends;
	private BeanAdapter adapter = null;
	private RelativeLayout lRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharepic);
		initView();
	}

	private void initView() {
		title.setText("照片视频分享");
		setBinner(7);
		getUserFriends();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The whole UserFriends object is passed, so it has to be Parcelable.
				bundle.putParcelable("key", friends.get(position));
				turnActivity(ChatListActivity.class, context, false, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}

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
					friends = data;
					setAdapter();
				} else {
					// A null result means the request failed; only the warning dialog is shown.
					sweetDialog.showWarning("提示", "获取数据失败", "确定", true, true);
				}
			}
		}, "1", sweetDialog);

	}

	private void setAdapter() {
		// An empty list shows the hint text instead of the list.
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
							// The section label in the shared row layout is not used here, so it
							// is hidden on every row, including recycled ones.
							holder.tvs.get(2).setVisibility(View.GONE);
						}
					}, R.layout.item_userfriends);
			list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}
