package com.dorravan;

import android.app.Activity;
import android.content.Context;

/**
 * 下载管理，随广告页创建
 */
final class AirDownloadManager {
    private static AirDownloadManager instance;
    private final Context context;

    private AirDownloadManager(Context context) {
        this.context = context;
    }

    static AirDownloadManager createInstance(Activity activity) {
        instance = new AirDownloadManager(activity.getApplicationContext());
        return instance;
    }
}
