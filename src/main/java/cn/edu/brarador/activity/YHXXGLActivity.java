/*
 * Lists the current user's linked users and lets them rename or delete the ordinary ones, whose
 * type is "0". On startup it loads the header avatar and fetches the list through GetUserFriends,
 * and the callback stores it in friends and builds or refreshes the adapter. Tapping an ordinary
 * row opens the hidden edit panel and records that row's index in postion, which the OK button
 * then sends to friend/edit. A row's delete button asks for confirmation before posting to
 * friend/del. On success it removes the entry locally and moves postion so it still names the
 * entry being edited.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapterView;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.customerview.RoundImageView;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetUserFriends;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.TokenUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 用户信息管理
 */
public class YHXXGLActivity extends BaseBarActivity {
	private RoundImageView title_two;
	private ImageView cancel;

	private Button ok;		// 修改用户昵称
	private RelativeLayout lRight;		// title的头像布局

	private RelativeLayout change;	// 隐藏的修改布局
	private ListView list;		// 展开的listview
	private List<UserFriends> friends;
	private EditText nick;		// 编辑昵称的输入框
	private TextView name;		// 修改谁的id
	/**
	 * Index into friends of the entry being edited; it is set by a row tap and read by the OK
	 * button.
	 */
	private int postion = 0;	// 正在修改的用户位置

	/**
	 * Built on the first successful load only; later loads just notify it.
	 */
	private BeanAdapterView adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhxxgl);
		initView();
	}

	private void initView() {
		// The panel stays hidden until an ordinary row is tapped.
		change.setVisibility(View.GONE);	// 隐藏修改昵称的布局
		title.setText("用户管理");
		cancel.setOnClickListener(this);
		System.out.println(AppImf.user.getFileurl());
		LoadImageUtil.loadImage(true, AppImf.user.getFileurl(), title_two, AppImf.headOptions);
		// 获取关联用户的信息
		getUserFriends();
		// 头像布局点击跳转
		lRight.setOnClickListener(this);
		// 列表的点击事件：普通用户 可以修改昵称
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows of any other type ignore taps, so only ordinary users can be renamed.
				if(friends.get(position).getType().equals("0")) {
					change.setVisibility(View.VISIBLE);
					// A null or empty nickname clears the box and shows the hint, so the text
					// "null" never appears.
					if(friends.get(position).getNickname()==null||friends.get(position).getNickname().isEmpty()) {	// 判断是否为空昵称，为空则不显示null
						nick.setText(null);
						nick.setHint("请输入昵称");
					}else {
						nick.setText(friends.get(position).getNickname());
					}
					// Remember the row so a later OK edits this entry, even if the list scrolls.
					postion = position;
					name.setText("修改："+friends.get(position).getUsername()+"的昵称");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:	// 确定修改昵称
			// An empty nickname is rejected here and no request is sent.
			if(nick.getText().toString().isEmpty()) {
				showLongToast("昵称不可以为空");
			}else {
				change(postion);
			}
			break;
		case R.id.lRight:	// 跳转到修改个人信息的界面
			turnActivity(ChangeUserActivity.class, context, false, null);
			break;
		case R.id.cancel:		// 隐藏修改昵称的布局
			change.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	/**
	 * 获取用户关联用户信息
	 */
	private void getUserFriends() {
		// The callback closes this dialog on both success and failure.
		showProgressDialog("获取数据...");
		GetUserFriends friendsUtil = new GetUserFriends();
		friendsUtil.get(new GetUserFriends.UserFriendsCallBack() {
			@Override
			public void callBack(List<UserFriends> data) {
				closeProgressDialog();
				// Null data means the fetch failed; an empty list is still a success.
				if(data!=null){	// 如果获取数据成功，则开始处理数据
					System.out.println(data.size());
					friends = data;
					setAdapter();
				}else {
					sweetDialog.showWarning("提示", "获取数据失败", "确定", true, true);
				}
			}
		}, "1", sweetDialog);
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		// 设置提示文字
		if (friends.size() == 0) {
			// With no linked users the hint text replaces the list.
			hintText.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}else {
			hintText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		if(adapter==null) {
			// For each row the callback shows the avatar in the first image, the nickname in the
			// first text and the username in the second.
			adapter = new BeanAdapterView(context, friends, new BeanAdapterView.ItemHandleCallBack() {
				@Override
				public void handle(BeanAdapterView.ViewHolder holder, Object object, View view, int postion) {
					// 下载头像
					LoadImageUtil.loadImage(true, friends.get(postion).getFileurl(), holder.ivs.get(0), AppImf.headOptions);
					holder.tvs.get(0).setText(friends.get(postion).getNickname());
					holder.tvs.get(1).setText(friends.get(postion).getUsername());
					// 普通用户有修改和删除选项
					if(friends.get(postion).getType().equals("0")){
						// The delete area is shown only for ordinary users, matching the rule for
						// renaming.
						view.findViewById(R.id.re).setVisibility(View.VISIBLE);
					}else{
						view.findViewById(R.id.re).setVisibility(View.GONE);
					}
					// The listener is reattached on every bind so it captures the index of the row
					// now shown.
					view.findViewById(R.id.re).setOnClickListener(new View.OnClickListener() {
						/**
						 * 删除关联用户
						 */
						@Override
						public void onClick(View v) {
							final SweetAlertDialog alertDialog = sweetDialog.showTwoButtonDialog("提示",
									"你即将删除好友 "+friends.get(postion).getNickname()+":"+friends.get(postion).getUsername()+" ", true, true);
							alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// Deletes by the index captured when the row was bound.
									delete(postion);
									alertDialog.cancel();
								}
							});
						}
					});
				}
			}, R.layout.item_changeuserfriends);
			list.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 回来的时候可能更改了用户头像 需要更换
		if(title_two!=null) {
			try {
				System.out.println("更改用户头像");
				// Reloads the header avatar, which may have changed in the profile screen; any
				// failure is ignored.
				LoadImageUtil.loadImage(true, AppImf.user.getFileurl(), title_two);
			}catch(Exception e) {

			}
		}
	}

	/**
	 * 删除user为当前用户的关联用户
	 * @param i 要删除的关联用户位置
	 */
	private void delete(final int i){
		showProgressDialog("删除中...");
		AjaxParams params = new AjaxParams();
		// 要被删除的关联用户的ID,session
		params.put("username", friends.get(i).getUsername());
		params.put("session", AppImf.user.getSeesion());
		params.put("token", TokenUtil.getTokenFromKey("friend/del", AppImf.user.getKey()));
		// Milliseconds are divided down to whole seconds, so 1700000000123 is sent as
		// "1700000000".
		params.put("timestamp", System.currentTimeMillis()/1000+"");
		HttpAfinalUtil.web("friend/del", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
			@Override
			public void callBack(String msg, int code) {
				closeProgressDialog();
				// WEBSUCCESS means the request succeeded, and result "000" means the server reported
				// no error. Anything else shows the server's msg or a network error.
				if(code==HttpAfinalUtil.WEBSUCCESS) {
					JsonUtil<String> json = new JsonUtil<>(String.class);
					if(	json.getKey(msg, "result").equals("000")) {
						sweetDialog.showSuccess("提示", "删除成功", "确定", true, true);
						// The entry is removed before postion is adjusted, so indexes after i have
						// already shifted down by one.
						friends.remove(i);
						// The open editor keeps to its friend: a row above moves it up one, its own row closes it.
						if (i < postion) {
							// For example, if row 3 is being edited and row 1 is deleted, postion
							// becomes 2 and still names the same entry.
							postion--;
						} else if (i == postion) {
							change.setVisibility(View.GONE);
						}
						// Redraws the list so it reflects the removal.
						adapter.notifyDataSetInvalidated();
					}
					else {
						sweetDialog.showWarning("提示", json.getKey(msg, "msg"), "确定", true, true);
					}
				}
				else {
					sweetDialog.showError("提示", "网络连接错误", "确定", true, true);
				}
			}
		}, true);

	}


	/**
	 * 更改用户昵称
	 * @param i 要修改的关联用户位置
	 */
	private void change(final  int i) {
		showProgressDialog("修改中...");
		AjaxParams params = new AjaxParams();
		// 要被修改的关联用户的ID,session
		params.put("username", friends.get(i).getUsername());
		params.put("session", AppImf.user.getSeesion());
		params.put("token", TokenUtil.getTokenFromKey("friend/edit", AppImf.user.getKey()));
		params.put("timestamp", System.currentTimeMillis()/1000+"");
		// The nickname is taken from the box at the moment the request is sent.
		params.put("nickname", nick.getText().toString());

		HttpAfinalUtil.web("friend/edit", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
			@Override
			public void callBack(String msg, int code) {
				closeProgressDialog();
				if(code==HttpAfinalUtil.WEBSUCCESS) {	// 请求成功
					// 解析数据，
					JsonUtil<String> json = new JsonUtil<>(String.class);
					if(	json.getKey(msg, "result").equals("000")) { // 没有错误
						sweetDialog.showSuccess("提示", "修改成功", "确定", true, true);
						// Updates the local entry so the list shows the new nickname without
						// fetching again.
						friends.get(i).setNickname(nick.getText().toString());
						change.setVisibility(View.GONE);
						adapter.notifyDataSetInvalidated();
					}
					else {
						// On a server-side error, the server's own msg is shown.
						sweetDialog.showWarning("提示", json.getKey(msg, "msg"), "确定", true, true);
					}
				}
				else {
					sweetDialog.showError("提示", "网络连接错误", "确定", true, true);
				}
			}
		}, true);

	}

}
