/*
 * Lets the user pick one contact from GetUserFriends, queried with "1", and opens DeviceActivity
 * for that contact. initView starts the fetch and registers the row click handler. The callback
 * stores the returned list in friends, and setAdapter binds it. The chosen username travels as the
 * "key" extra, which DeviceActivity sends as username in its device/list request.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapterView;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetUserFriends;
import cn.edu.brarador.util.LoadImageUtil;

import java.util.List;

/**
 * 监控界面单人
 *
 */
public class JKUserFActivity extends BaseBarActivity {
	
	/**
	 * 添加好友按钮
	 */
	private RelativeLayout lRight;
	/**
	 * 个人列表
	 */
	private ListView list;
	private List<UserFriends> friends;
	private BeanAdapterView adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkuserf);
		
		initView();
	}
	
	/**
	 * 初始化页面，数据
	 */
	private void initView() {
		title.setText("好友选择");
		System.out.println(AppImf.user.getFileurl());
		getUserFriends();
		// friends stays null until the callback runs, but before then the list has no adapter and
		// so no rows to tap.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("key", friends.get(position).getUsername());
				turnActivity(DeviceActivity.class, context, false, bundle);
			}
		});
		
	}
	
	/**
	 * 页面点击处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 获取好友列表
	 */
	private void getUserFriends(){
		showProgressDialog("获取数据...");
		GetUserFriends friends = new GetUserFriends();
		friends.get(new GetUserFriends.UserFriendsCallBack() {
			
			@Override
			public void callBack(List<UserFriends> bean) {
				closeProgressDialog();
				if (bean != null) {
					// The field is replaced by the returned list, and the adapter built on the
					// first call wraps that object.
					JKUserFActivity.this.friends = bean;
					setAdapter();
				} else {
					sweetDialog.showWarning("提示", "获取数据失败", "确定", true, true);
				}
			}
		},"1",sweetDialog);
		
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		if (friends.size() == 0) {
			hintText.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		// Later calls only notify the existing adapter, which still holds the list it was built
		// with.
		if (adapter == null) {
			adapter = new BeanAdapterView(context,friends,new BeanAdapterView.ItemHandleCallBack() {
				
						@Override
						public void handle(BeanAdapterView.ViewHolder holder, Object bean, View view, int postion) {
							LoadImageUtil.loadImage(true, friends.get(postion).getFileurl(), holder.ivs.get(0), AppImf.headOptions);
							holder.tvs.get(0).setText(friends.get(postion).getNickname());
							holder.tvs.get(1).setText(friends.get(postion).getUsername());
							// The row layout's R.id.re part is hidden for every row in this
							// picker.
							view.findViewById(R.id.re).setVisibility(View.GONE);
						}
					}, R.layout.item_changeuserfriends);
				list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
	}
}
