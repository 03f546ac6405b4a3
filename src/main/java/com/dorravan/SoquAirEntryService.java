/*
 * Starts the SDK once per process on the first getInstace call. It fills app and device info,
 * saves the core version, creates the track module and starts two background tasks. It also
 * registers a receiver that starts a task for each newly added package. App and device info are
 * filled before any module or task is started.
 */
package com.dorravan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

/**
 * SDK入口
 * 第一次取得时启动SDK：读取应用和设备信息，保存内核版本，启动上报模块，
 * 在后台报送日活和版本，并为每个新安装的应用保存安装信息
 */
public class SoquAirEntryService {

    private static SoquAirEntryService instance;

    /**
     * Random id per instance, so one per process while the singleton lives.
     */
    private final String sid = UUID.randomUUID().toString();

    public static synchronized SoquAirEntryService getInstace(Context context) {
        if (instance == null) {
            // The application context is kept, so a caller's Activity is not held by the
            // singleton.
            instance = new SoquAirEntryService(context.getApplicationContext());
        }
        return instance;
    }

    private SoquAirEntryService(Context context) {
        SoquAirAppInfo.init(context);
        SoquAirDeviceInfo.init(context);
        VersionUtils.getInstace(context).saveCoreVersion();
        // Called only to create the module.
        SoquAirTrackModule.getInstance();
        new Thread(new SoquAirActivTask(context)).start();
        new Thread(new SoquAirSendAsauUpdataTrackTask(context)).start();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scheme-specific part of package:com.example.app is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                try {
                    new Thread(new SoquAirSaveInstalledAppInfoTask(packageName, context)).start();
                } catch (Exception e) {
                    SoquAirLog.d(SoquAirEntryService.class, "no ad brought " + packageName);
                }
            }
        }, filter);
    }

    /**
     * @return 本次SDK运行的id
     */
    public String getSid() {
        return sid;
    }
}
