/*
 * Static holder for the host app's context, label and directories, filled by init.
 */
package com.dorravan;

import android.content.Context;

/**
 * 宿主应用的信息，SDK启动时填入
 */
final class SoquAirAppInfo {
    static Context appContext;
    static String appName = "";
    /**
     * init does not set this, so it stays null until assigned.
     */
    static String deployChannel;
    static String packageDataDir;
    static String packageCacheDir;

    static void init(Context context) {
        // The application context is kept so this static field does not hold an Activity.
        appContext = context.getApplicationContext();
        appName = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        packageDataDir = context.getApplicationInfo().dataDir;
        packageCacheDir = context.getCacheDir().getPath();
    }
}
