/*
 * Tests that package-added broadcasts are recorded in "alive_perference" under the ad's
 * adcreativeid, but only for packages that have an ad saved under "Pack". Each record is checked
 * for its package name, install time, ad ids and token. Only the package whose APK the test places
 * in the download folder is expected to get a "dmd5" field.
 */
package com.dorravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.dorravan.dl.DownLoadConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoquAirSaveInstalledAppInfoTaskTest {

    private static void saveAdFor(String packageName, int adcreativeid) throws Exception {
        SoquAirAdModuleHelper.saveJSON("Pack", packageName, new JSONObject().put("adcreativeid", adcreativeid)
                .put("token", "tk" + adcreativeid).put("adgroupid", 31).put("campaignid", 41));
    }

    /**
     * Idling the main looper delivers the broadcast to the SDK's receivers before the test goes
     * on.
     */
    private static void install(Application app, String packageName) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedPackagesBroughtByAnAdAreRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoquAirEntryService.getInstace(app);
        File apk = new File(DownLoadConfig.FILE_ROOT, "adapp.apk");
        apk.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/adapp.apk")) {
            Files.copy(in, apk.toPath());
        }
        saveAdFor("com.example.adapp", 21);
        saveAdFor("com.example.other", 22);

        // This package has no saved ad; the final size of 2 confirms nothing was recorded for it.
        install(app, "com.example.none");
        install(app, "com.example.adapp");
        install(app, "com.example.other");

        SharedPreferences alive = app.getSharedPreferences("alive_perference", 0);
        // Waits because the records are written after the broadcasts return.
        SdkTestSupport.waitUntil(() -> alive.contains("21") && alive.contains("22"));
        JSONObject record = new JSONObject(alive.getString("21", null));
        assertEquals("com.example.adapp", record.getString("packagename"));
        assertTrue(record.getString("installtime").matches("\\d{14}"));
        assertEquals(21, record.getInt("adid"));
        assertEquals(-1, record.getInt("installstatue"));
        assertEquals("-1", record.getString("uit"));
        // The expected value is the lowercase MD5 of the APK bytes, padded to 32 hex digits so
        // leading zeros are kept.
        assertEquals(String.format("%032x", new java.math.BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath())))), record.getString("dmd5"));
        assertEquals("tk21", record.getString("token"));
        assertEquals(31, record.getInt("adgroupid"));
        assertEquals(41, record.getInt("campid"));
        // No APK was placed for the second package, so its record has no dmd5.
        assertFalse(new JSONObject(alive.getString("22", null)).has("dmd5"));
        assertEquals(2, alive.getAll().size());
    }
}
