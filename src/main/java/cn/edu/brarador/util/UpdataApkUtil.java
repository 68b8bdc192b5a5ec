/*
 * Asks the server at app/upgrade whether a newer APK exists and, when the answer's result is 000,
 * offers the update in a two-button dialog. getCode sends a timestamp, a key-based token, the
 * requested type, the installed version code and the session, all taken from AppImf.user, which
 * must be set beforehand. isShowDialog controls every piece of feedback except the update prompt:
 * when it is false, no progress spinner or error dialog ever appears. Confirming the prompt starts
 * UpDataService.
 */
package cn.edu.brarador.util;

import android.content.Context;
import android.content.Intent;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.VersionCode;
import cn.edu.brarador.dialog.SweetDialog;
import cn.edu.brarador.elf.service.UpDataService;
import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tsz.afinal.http.AjaxParams;

/**
 * 检测更新
 */
public class UpdataApkUtil {

    private Context context;
    private SweetDialog dialog;

    public UpdataApkUtil(Context context) {
        this.context = context;
    }

    public void getCode(final String type, final boolean isShowDialog) {
        // A new dialog helper is created per call, so the callback cancels the progress dialog
        // opened by this same call.
        dialog = new SweetDialog(context);
        AjaxParams params = new AjaxParams();
        params.put("timestamp", (System.currentTimeMillis() / 1000)+"");
        params.put("token", TokenUtil.getTokenFromKey("app/upgrade", AppImf.user.getKey()));
        params.put("type", type);
        params.put("version",""+ VersionUtil.getVersionCode());
        params.put("session",AppImf.user.getSeesion());
        if (isShowDialog) {
            dialog.showProgress("正在检查更新", false, false, AppImf.THEME_COLOR);
        }
        HttpAfinalUtil.web("app/upgrade", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {

            @Override
            public void callBack(String data, int failOrSuc) {
                System.out.println(data);
                if (isShowDialog) {
                    dialog.getDialog(SweetAlertDialog.PROGRESS_TYPE).cancel();
                }
                if (failOrSuc == HttpAfinalUtil.WEBSUCCESS) {
                    JsonUtil<VersionCode> jsonUtil = new JsonUtil<VersionCode>(VersionCode.class);
                    // Any result code other than 000 produces only a warning, and only when
                    // dialogs are allowed.
                    if (jsonUtil.getKey(data, "result").equals("000")) {
                        final VersionCode versionCode = jsonUtil.jsonNoList(jsonUtil.getKey(data, "data"), null);
                        SweetAlertDialog twoDialog = dialog.showTwoButtonDialog("提示", "可以进行更新：\n更新日期：" + versionCode.getDate() + "\n内部版本：" + versionCode.getVersion() + "\n外部版本：" + versionCode.getExternal() + "\n更新内容：" + versionCode.getInfo(), true, true);
                        // Stored before the confirm listener is attached, so the URL is already in
                        // place when the button starts UpDataService.
                        AppImf.UPDATAAPKPATH = versionCode.getUrl();
                        twoDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                System.out.println("即将启动服务");
                                sweetAlertDialog.cancel();
                                Intent intent = new Intent();
                                intent.setClass(context, UpDataService.class);
                                context.startService(intent);
                            }
                        });
                    } else {
                        if (isShowDialog) {
                            dialog.showWarning("提示", "网络连接错误", "确定", true, true);
                        }
                    }
                } else {
                    if (isShowDialog) {
                        dialog.showError("提示", "网络连接错误", "确定", true, true);
                    }
                }
            }
        }, false);
    }
}
