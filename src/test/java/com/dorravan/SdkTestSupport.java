package com.dorravan;

import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a host app and its configure service do before the SDK starts, and waiting for the SDK's threads. */
final class SdkTestSupport {

    static void saveConfigure(Context context, String actUrl, String clickUrl, int displayAppName) throws Exception {
        JSONObject monitor = new JSONObject().put("act", new JSONArray().put(actUrl)).put("click", new JSONArray().put(clickUrl));
        JSONObject configure = new JSONObject()
                .put("g_config", new JSONObject().put("g_monitor", monitor))
                .put("s_config", new JSONObject().put("s_displayappname", displayAppName));
        // where a running SDK reads it, else where the SDK will start
        String dataDir = SoquAirAppInfo.packageDataDir != null ? SoquAirAppInfo.packageDataDir : context.getApplicationInfo().dataDir;
        File file = new File(dataDir, "Configure/configure.json");
        file.getParentFile().mkdirs();
        SoquAirFileUtility.writeStringToFile(file, configure.toString());
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(50);
        }
    }

    static File trackDir() {
        return new File(SoquAirAppInfo.packageDataDir, "Track");
    }
}
