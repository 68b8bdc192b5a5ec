/*
 * Two-tab screen: the first tab lists the user's contacts from GetUserFriends, and the second
 * holds a form that sends an account name to friend/add. onClick swaps tab colours, icons, title
 * and which of the list, re1 and the form rTwo are visible. getFriends orders the fetched entries
 * so type "0" comes first and type "1" after, and stores the split index in start. setAdapter's
 * row callback shows the third text only on the row at that index, marking where the second group
 * begins. The friends list object is created once and only appended to, so the adapter built on
 * first load keeps seeing it.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.customerview.ListViewForScrollView;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.GetUserFriends;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 设备库设置
 *
 */
public class EquipmentActivity extends BaseBarActivity {
	
	/**
	 * 默认视图
	 */
	private RelativeLayout one;
	/**
	 * 添加设备视图
	 */
	private RelativeLayout two;
	/**
	 * 切换按钮
	 */
	private ImageView title_two;
	/**
	 * 默认图标
	 */
	private ImageView imageView1;
	/**
	 * 报警图标
	 */
	private ImageView imageView2;
	/**
	 * 默认标题
	 */
	private TextView textView1;
	/**
	 * 报警标题
	 */
	private TextView textView2;
	/**
	 * 添加设备视图
	 */
	private RelativeLayout rTwo;
	/**
	 * 账号
	 */
	private EditText phoneNumber;
	/**
	 * 昵称
	 */
	private EditText name;
	/**
	 * 添加按钮
	 */
	private Button add;
	/**
	 * 右按钮容器
	 */
	private RelativeLayout lRight;
	/**
	 * 好友列表
	 */
	private ListViewForScrollView list;
	/**
	 * 显示等待添加好友数
	 */
	private int start;
	private RelativeLayout re1;
	
	/**
	 * 好友数据
	 */
	private List<UserFriends> friends = new ArrayList<UserFriends>();
	/**
	 * 适配器
	 */
	private BeanAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment);
		
		initView();
	}
	
	/**
	 * 初始化控件，数据
	 */
	private void initView() {
		title.setText("绑定设备");
		setBinner(5);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		// The screen opens on the first tab: form hidden, list and re1 visible, matching the
		// R.id.one branch of onClick.
		rTwo.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		re1.setVisibility(View.VISIBLE);
		getFriends();
	}
	
	/**
	 * 控件点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one:
			one.setBackgroundResource(R.color.white);
			two.setBackgroundResource(R.color.theme1);
			imageView1.setImageResource(R.drawable.defelut_blue);
			imageView2.setImageResource(R.drawable.baojin_white);
			textView1.setTextColor(AppImf.THEME_COLOR);
			textView2.setTextColor(AppImf.WHITE);
			title.setText("绑定设备");
			rTwo.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			re1.setVisibility(View.VISIBLE);
			
			break;

		case R.id.two:
			one.setBackgroundResource(R.color.theme1);
			two.setBackgroundResource(R.color.white);
			imageView1.setImageResource(R.drawable.default_white);
			imageView2.setImageResource(R.drawable.baojin_blue);
			textView2.setTextColor(AppImf.THEME_COLOR);
			textView1.setTextColor(AppImf.WHITE);
			title.setText("添加设备");
			rTwo.setVisibility(View.VISIBLE);
			re1.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			break;
			
		// Both the back container and the right container simply close the screen.
		case R.id.lBack:
			finish();
			break;
			
		case R.id.add:
			// Only an empty account is rejected here; addFriends sends just the account text, not
			// the nickname field.
			if (phoneNumber.getText().toString().isEmpty()) {
				showShortToast("请输入账号");
			} else {
				//添加好友
				addFriends();
			}
			break;
			
		case R.id.lRight:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取好友列表
	 */
	private void getFriends(){
		showProgressDialog("获取数据...");
		// This local name hides the friends field, hence the EquipmentActivity.this.friends
		// qualifier below.
		GetUserFriends friends = new GetUserFriends();
		friends.get(new GetUserFriends.UserFriendsCallBack() {
			
			@Override
			public void callBack(List<UserFriends> bean) {
				closeProgressDialog();
				if (bean != null) {
					System.out.println(bean.size());
					for (UserFriends userFriends : bean) {
						// Entries are appended to the existing list without clearing it. The two
						// passes put type "0" ahead of type "1", and any other type is dropped;
						// getType() must not be null here.
						if (userFriends.getType().equals("0")) {
							EquipmentActivity.this.friends.add(userFriends);
						}
					}
					// start is the index of the first type "1" row. Types [1,0,0,1] give friends
					// [0,0,1,1] and start 2; with no type "1" rows, start equals the size and no
					// row shows the marker.
					start = EquipmentActivity.this.friends.size();
					for (UserFriends userFriends : bean) {
						if (userFriends.getType().equals("1")) {
							EquipmentActivity.this.friends.add(userFriends);
						}
					}
					setAdapter();
				} else {
					sweetDialog.showWarning("提示", "获取数据失败", "确定", true, true);
				}
			}
		},"0",sweetDialog);
		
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
		
		// The adapter is created once over the friends list; later calls only notify it, which
		// works because that list object is never replaced.
		if (adapter == null) {
			adapter = new BeanAdapter(context, friends, new BeanAdapter.ItemHandleCallBack() {

				@Override
				public void handle(BeanAdapter.ViewHolder holder, Object bean, int postion) {

					LoadImageUtil.loadImage(true, friends.get(postion)
							.getFileurl(), holder.ivs.get(0),
							AppImf.headOptions);
					holder.tvs.get(0).setText(
							friends.get(postion).getNickname());

					holder.tvs.get(1)
							.setText(friends.get(postion).getUsername());
					// Setting the marker's visibility both ways stops a reused row from keeping
					// the state of an earlier position.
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
	
	/**
	 * 添加好友
	 */
	private void addFriends(){
		AjaxParams params = new AjaxParams();
		params.put("username", phoneNumber.getText().toString());
		params.put("session", AppImf.user.getSeesion());
		// As in the other requests, the timestamp is in seconds and the token is derived from the
		// endpoint name and the user's key.
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put("token", TokenUtil.getTokenFromKey("friend/add", AppImf.user.getKey()));
		showProgressDialog("数据提交中....");
		HttpAfinalUtil.web("friend/add", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
			
			@Override
			public void callBack(String msg, int code) {
				closeProgressDialog();
				if (code == HttpAfinalUtil.WEBSUCCESS) {
					JsonUtil<String> jsonUtil = new JsonUtil<String>(String.class);
					String result = jsonUtil.getKey(msg, "result");
					if (result.equals("000")) {
						// The success message tells the user that the other side still has to
						// confirm.
						sweetDialog.showSuccess("提示", "添加好友成功，等待对方确认", "确定", true, true);
					} else {
						sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", true, true);
					}
				} else {
					sweetDialog.showError("提示","网络连接错误", "确定",true,true);
				}
			}
		}, true);
	}
}
