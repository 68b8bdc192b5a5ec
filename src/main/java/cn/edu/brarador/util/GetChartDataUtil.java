/*
 * Requests chart data for a device from a configurable server action and passes the raw response
 * text to the caller. The method field names both the URL action and the token key, so setMethod
 * must be called before getData to query anything other than "health/view/day". The caller's
 * callback runs only when "result" is "000". A server error or a network failure shows a warning
 * or error dialog and never calls the callback, so a caller waiting on it gets no reply in those
 * cases.
 */
package cn.edu.brarador.util;

import android.content.Context;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.bean.Chart;
import cn.edu.brarador.dialog.SweetDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import net.tsz.afinal.http.AjaxParams;

public class GetChartDataUtil {
    private String method = "health/view/day";
    private Context context;
    private SweetDialog dialog;
    public GetChartDataUtil(Context context) {
        this.context = context;
        dialog = new SweetDialog(context);
    }

    public void setMethod(String method){
        this.method = method;
    }

    public void getData(String dNo,String type,final CallBack callBack) {
        dialog.showProgress("获取数据...", false, false,AppImf.THEME_COLOR);
        AjaxParams params = new AjaxParams();
        params.put("devicesn", dNo);
        params.put("type", type);
        params.put("session", AppImf.user.getSeesion());
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        // The token is derived from the same method string used in the URL below, so the two stay
        // matched after setMethod.
        params.put("token", TokenUtil.getTokenFromKey(method, AppImf.user.getKey()));
        HttpAfinalUtil.web(method, params,
                new HttpAfinalUtil.HttpAfinalUtilCallBack() {

                    @Override
                    public void callBack(String msg, int code) {
                        System.out.println("msg===" + msg);
                        // The progress dialog is closed before any branch, so it goes away on
                        // success, on a server error and on a network failure alike.
                        dialog.getDialog(SweetAlertDialog.PROGRESS_TYPE).cancel();
                        if (code == HttpAfinalUtil.WEBSUCCESS) {
                            JsonUtil<Chart> json = new JsonUtil<Chart>(
                                    Chart.class);
                            String rlt = json.getKey(msg, "result");
                            if (rlt.equals("000")) {
                                // The whole response is passed on, not just "data"; the caller
                                // parses it itself.
                                callBack.callBack(msg);
                            } else {
                                dialog.showWarning("提示",
                                        json.getKey(msg, "msg"), "确定",true,true);
                            }

                        }else {
                            dialog.showError("提示", "网络连接错误", "确定", true, true);
                        }

                    }
                },true);
    }

    public interface CallBack {
        public void callBack(String result);
    }
}
