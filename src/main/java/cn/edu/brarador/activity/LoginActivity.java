/*
 * Signs a user in. On launch it goes straight to MainActivity if AppImf.user is already set;
 * otherwise onClick checks the username and password fields and webLogin posts them to
 * "user/login". A successful reply is parsed into a User, which is kept in AppImf.user and saved
 * as a string in shared preferences under AppImf.XML_USER before MainActivity opens. Failures show
 * dialogs, and the register and retrieve-password rows open their own screens.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.User;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.MD5Util;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.TokenUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseBarActivity {

    private Button bLogin;
    private EditText password, phoneNumber;
    private RelativeLayout lRegister, lPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // A non-null AppImf.user skips the form entirely and opens MainActivity.
        if (AppImf.user != null)
            turnActivity(MainActivity.class, context, true, null);
    }

    private void initView() {
        lRegister.setOnClickListener(this);
        lPassword.setOnClickListener(this);
        title.setText(R.string.login);
        lBack.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Both fields are read on every click, including the register and retrieve-password rows,
        // because the switch only decides afterwards.
        String sPhoneNumber = phoneNumber.getText().toString();
        String sPassword = password.getText().toString();

        switch (v.getId()) {
            case R.id.bLogin:

                // Only emptiness is checked, so whitespace-only input passes and is sent as typed.
                if (sPhoneNumber.isEmpty())
                    showShortToast("用户名不可以为空");
                else if (sPassword.isEmpty())
                    showShortToast("密码不可以为空");
                else
                    webLogin(phoneNumber.getText().toString(), password.getText().toString());

                break;
            case R.id.lRegister:
                turnActivity(RegisterActivity.class, context, false, null);
                break;
            case R.id.lPassword:
                turnActivity(RetrievePasswordActivity.class, context, false, null);
                break;

        }
    }

    /**
     * The progress dialog opened here is closed at the start of the callback, whatever the
     * outcome.
     */
    private void webLogin(final String name, final String password) {
        showProgressDialog("登陆中...");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("cmd", "4");
        // The password is sent as an MD5Util hash, the timestamp in whole seconds since the epoch,
        // and the token is derived from the endpoint path by TokenUtil.
        ajaxParams.put("password", MD5Util.creatMD5(password));
        ajaxParams.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        ajaxParams.put("token", TokenUtil.getToken("user/login"));
        ajaxParams.put("username", name);
        ajaxParams.put("type", "1");
        HttpAfinalUtil.web("user/login", ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
            @Override
            public void callBack(final String msg, int code) {
                closeProgressDialog();
                if (code == HttpAfinalUtil.WEBSUCCESS) {
                    JsonUtil<String> jsonUtil = new JsonUtil<String>(String.class);
                    // Only a result of "000" counts as success; any other result shows the
                    // server's "msg" field as a warning.
                    if (jsonUtil.getKey(msg, "result").equals("000")) {
                        try {
                            // The "data" field is itself parsed as JSON. A missing clientpwd,
                            // clientid, key, session, fileurl or nickname throws JSONException and
                            // shows a data error. AppImf.user is assigned only after every read
                            // succeeds, so it stays unchanged on that error.
                            final JSONObject jsonObject = new JSONObject(jsonUtil.getKey(msg, "data"));
                            final User user=new User();
                            user.setClientpwd(jsonObject.getString("clientpwd"));
                            // The server's clientid field is stored as the user's clientuser.
                            user.setClientuser(jsonObject.getString("clientid"));
                            user.setKey(jsonObject.getString("key"));
                            user.setSeesion(jsonObject.getString("session"));
                            user.setName(name);
                            user.setPassword(password);
                            user.setFileurl(jsonObject.getString("fileurl"));
                            user.setNikename(jsonObject.getString("nickname"));
                            AppImf.user = user;
                            SharedPreferencesUtil.putString(AppImf.XML_USER, user.toString());
                            turnActivity(MainActivity.class, context, true, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sweetDialog.showError("提示", "数据错误", "确定", true, true);
                        }
                    } else {
                        sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", true, true);
                    }
                } else {
                    // Any code other than WEBSUCCESS from HttpAfinalUtil is reported as a network
                    // error.
                    sweetDialog.showError("提示", "网络错误", "确定", true, true);
                }
            }
        }, true);
    }
}
