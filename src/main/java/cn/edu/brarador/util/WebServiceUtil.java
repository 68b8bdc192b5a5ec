/*
 * Calls SOAP 1.1 web services on a background thread and passes the response text back through a
 * shared Handler. web starts a thread that runs Web, packs the result and the caller's callback
 * into a Message, and posts it. The Handler then calls the callback with the string, or with null
 * when the call failed. The endpoint is built from IP_PORT, PATH and the method name.
 */
package cn.edu.brarador.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调用 web 服务：命名空间、ip 端口号与服务路径
 */
public class WebServiceUtil {

    public static final String NAMESPACE = "http://service.example";
    /**
     * Can be overridden with the elf.webservice system property; otherwise the fixed host:port is
     * used.
     */
    public static final String IP_PORT = System.getProperty("elf.webservice", "203.0.113.10:8081");
    public static final String PATH = "/axis2/services/";

    private static final int SUCCESS = 1;
    private static final int FAILED = 0;

    public interface WebCallBack {
        void callBack(String result);
    }

    public static void web(final List<WebServiceAjax> ajaxs, final String methodName, final WebCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = Web(ajaxs, methodName);
                Message message = new Message();
                // Each answer carries its own caller's callback.
                message.obj = callBack;
                if (result == null) {
                    message.what = FAILED;
                } else {
                    message.what = SUCCESS;
                    message.getData().putString("result", result);
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    private static String Web(List<WebServiceAjax> ajaxs, String methodName) {
        if (ajaxs == null) {
            ajaxs = new ArrayList<WebServiceAjax>();
        }
        String result = null;
        ajaxs.add(new WebServiceAjax());
        SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        for (WebServiceAjax ajax : ajaxs) {
            // Entries with a null value are left out of the request rather than sent as empty
            // properties.
            if (ajax.getValue() != null) {
                soapObject.addProperty(ajax.getKey(), ajax.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);

        HttpTransportSE httpTransportSE = new HttpTransportSE("http://" + IP_PORT + PATH + methodName);
        try {
            httpTransportSE.call(null, envelope);
            // Only IOException and XmlPullParserException are caught; either one leaves result
            // null, which web reports as FAILED.
            result = envelope.getResponse().toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that first loads this class;
     * callbacks run on that thread, which must have a Looper, such as the UI thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WebCallBack callBack = (WebCallBack) msg.obj;
            if (msg.what == SUCCESS) {
                callBack.callBack(msg.getData().getString("result"));
            } else {
                // Failure reaches the callback as null, so callers can tell it apart from success
                // only by checking for null.
                callBack.callBack(null);
            }
        }
    };
}
