/*
 * Shows the devices of one user, fetched from the device/list endpoint, and opens a detail screen
 * for a tapped device. onCreate starts the request in getData. Its callback parses the reply into
 * data and calls setAdapter, which toggles the empty hint and binds the list. The click listener
 * registered in getData reads the data field at click time, so it indexes whichever list the last
 * successful reply stored.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.Device;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/*
 *设备界面 
 */
public class DeviceActivity extends BaseBarActivity {
	
	private ListView list;		//列表
	private List<Device> data = new ArrayList<Device>();		//数据源
	private BeanAdapter adapter = null;		//适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		
		getData();
		
		title.setText("设备列表");
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		showProgressDialog("获取数据...");
		AjaxParams params = new AjaxParams();
		// The activity must be started with an extras bundle holding "key"; JKUserFActivity fills
		// it with the chosen contact's username.
		params.put("username", getIntent().getExtras().getString("key"));
		params.put("session", AppImf.user.getSeesion());
		// The timestamp is in whole seconds, so 12345678 ms becomes "12345".
		params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
		params.put("token", TokenUtil.getTokenFromKey("device/list", AppImf.user.getKey()));
		HttpAfinalUtil.web("device/list",params,new HttpAfinalUtil.HttpAfinalUtilCallBack() {
			
			@Override
			public void callBack(String msg, int code) {
				System.out.println("msg-->"+msg);
				closeProgressDialog();
				// Only WEBSUCCESS is treated as a reply; any other code shows the network error.
				if (code == HttpAfinalUtil.WEBSUCCESS) {
					JsonUtil<Device> jsonUtil = new JsonUtil<Device>(Device.class);
					String result = jsonUtil.getKey(msg, "result");
					// Result "000" marks success; any other result shows the server's own msg text
					// in a warning.
					if (result.equals("000")) {
						// The data field gets a new list object rather than being filled, and both
						// the row callback and the click listener read the field, so they see the
						// new rows.
						data = jsonUtil.getJsonListBean(jsonUtil.getKey(msg, "data"), null);
						setAdapter();
					} else {
						sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", true, true);
					}
				} else {
					sweetDialog.showError("提示","网络连接错误", "确定",true,true);
				}
			}
		},true);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped device's serial is passed under "devicesn" to the next screen.
				bundle.putString("devicesn", data.get(position).getDevicesn());
				turnActivity(JKXXLBActivity.class, context, false, bundle);
			}
			
		});
		
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		if (data.size() == 0) {
			hintText.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		// No adapter is built for an empty reply; a non-empty reply gets a fresh adapter that
		// replaces any earlier one.
		if (data.size() > 0) {
				adapter = new BeanAdapter(context,data,new BeanAdapter.ItemHandleCallBack() {
					
					@Override
					public void handle(BeanAdapter.ViewHolder holder, Object bean, int postion) {
						LoadImageUtil.loadImage(true, data.get(postion).getFileurl(), holder.ivs.get(0));
						holder.tvs.get(0).setText(data.get(postion).getNickname());
						// The shared item_userfriends row has a second icon and text that device
						// rows don't use, so both are hidden.
						holder.ivs.get(1).setVisibility(View.GONE);
						holder.tvs.get(1).setVisibility(View.GONE);
					}
				}, R.layout.item_userfriends);
				list.setAdapter(adapter);
			}
	}
}
