package com.dorravan;

import android.app.Activity;

/**
 * 下载管理，随广告页创建
 */
final class AirDownloadManager {
    private static AirDownloadManager instance;

    static AirDownloadManager createInstance(Activity activity) {
        instance = new AirDownloadManager();
        return instance;
    }
}
