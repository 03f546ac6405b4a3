/*
 * Reads telephony values, the Android ID and the screen size once at init into static fields,
 * reports the network type, and fills URL templates. The template values come from device fields,
 * app info and a caller map. replaceData reads these fields and SoquAirAppInfo as they stand, so
 * the values are empty or null until both inits have run.
 */
package com.dorravan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息，SDK启动时读取；Android不给的值为空
 */
final class SoquAirDeviceInfo {
    static String imei = "";
    static String simSerialNum = "";
    static String deviceID = "";
    /**
     * Width by height in pixels, such as 1080x1920.
     */
    private static String screen = "";
    private static String operator = "";

    /**
     * Group 1 picks the map (devices or data) and group 2 the key, which must be word characters.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{#(devices|data)\\.(\\w+)#\\}");

    @SuppressLint({"HardwareIds", "MissingPermission"})
    static void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read outside the try, so only the IMEI and SIM serial reads are guarded.
        operator = orEmpty(tm.getNetworkOperatorName());
        try {
            imei = orEmpty(tm.getDeviceId());
            simSerialNum = orEmpty(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            SoquAirLog.e(SoquAirDeviceInfo.class, "phone state refused");
        }
        deviceID = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screen = dm.widthPixels + "x" + dm.heightPixels;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * @return 0 无网络, 1 wifi, 2 移动网络
     */
    static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected())
            return 0;
        // Any non-wifi type, such as ethernet, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * 用设备和应用的值替换{#devices.KEY#}，用data替换{#data.KEY#}；不知道的值为空
     */
    static String replaceData(String url, String s1, String s2, String s3, String s4, String s5, Map data) {
        Map<String, String> devices = new HashMap<String, String>();
        devices.put("scr", screen);
        devices.put("tzone", TimeZone.getDefault().getID());
        devices.put("loc", SoquAirGPSModule.getInstance().getLocation());
        devices.put("sl", Locale.getDefault().getLanguage());
        devices.put("ijb", "1");
        devices.put("mid", imei);
        devices.put("uidt", "3");
        devices.put("uid", deviceID);
        devices.put("sv", Build.VERSION.RELEASE);
        devices.put("appn", SoquAirAppInfo.appName);
        devices.put("opers", operator);
        devices.put("pf", "2");
        // A null channel gives an empty replacement.
        devices.put("cn", SoquAirAppInfo.deployChannel);

        Matcher m = PLACEHOLDER.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Example: for {#data.nws#} group 1 is data, so data.get("nws") is used; an unknown
            // key gives null and an empty replacement.
            Object value = (m.group(1).equals("data") ? data : devices).get(m.group(2));
            String text = "";
            try {
                // Values are URL-encoded, so a space becomes + and a comma becomes %2C.
                text = value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8");
            } catch (Exception e) {
            }
            // quoteReplacement keeps $ and backslashes in values from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        // Copies the text after the last placeholder, or the whole URL when there is none.
        m.appendTail(sb);
        return sb.toString();
    }
}
