/*
 * Creates a new download manager on each call; the class holds no state.
 */
package com.dorravan;

import android.app.Activity;

/**
 * 下载管理，随广告页创建
 */
final class AirDownloadManager {

    static AirDownloadManager createInstance(Activity activity) {
        return new AirDownloadManager();
    }
}
