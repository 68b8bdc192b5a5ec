/*
 * Produces request tokens as MD5 hashes mixed with the current Unix time in seconds.
 */
package cn.edu.brarador.util;

import android.text.format.Time;

public class TokenUtil {
    // 日期格式 yyyyMMdd，timestamp 每次交互都处于变化中
    public static String getToken(String cmd) {
        //MD5（md5（日期/cmd）+时间戳）
        String token = null;
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        // Time.month counts from 0, hence the +1; single-digit months and days are zero-padded, so
        // month 3 becomes 03.
        int month = t.month + 1;
        int day = t.monthDay;
        token = year + "";
        if (month < 10) {
            token += "0" + month;
        } else {
            token += month;
        }
        if (day < 10) {
            token += "0" + day;
        } else {
            token += day;
        }
        token = MD5Util.creatMD5(token + "/" + cmd);
        // Seconds, not milliseconds: calls within the same second give the same token for the same
        // date and cmd.
        token = MD5Util.creatMD5(token + System.currentTimeMillis() / 1000);
        return token;
    }

    public static String getTokenFromKey(String cmd, String key) {
        //MD5（key+时间戳）
        return MD5Util.creatMD5(key + System.currentTimeMillis() / 1000);
    }
}
