package com.dorravan.dl;

import android.os.Environment;

/**
 * 下载配置
 */
public final class DownLoadConfig {
    /**
     * SDK下载的APK所在目录
     */
    public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SoquAir/Download/";
}
