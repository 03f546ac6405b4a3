/*
 * Tests what starting SoquAirEntryService sends. It sends the act report to the configured URL
 * with the network state filled in, resends a track URL kept as a file under Track/ and deletes
 * that file, and leaves one version report in Track/. The test then reruns the daily tasks to
 * check that the same day sends nothing new, and that an earlier stored act day sends the act
 * report again.
 */
package com.dorravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorravan.stubs.AdServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoquAirEntryServiceTest {

    /**
     * Collects the contents of the kept track files that carry the version-report marker; a
     * missing folder gives an empty list.
     */
    private static List<String> versionReports() {
        List<String> reports = new ArrayList<String>();
        File[] files = SdkTestSupport.trackDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String url = SoquAirFileUtility.readStringFromFile(file);
            if (url != null && url.contains("ver=APN_8_1"))
                reports.add(url);
        }
        return reports;
    }

    /**
     * Counts only the act reports, ignoring the kept-track request.
     */
    private static long actCount(AdServerStub server) {
        return server.requests.stream().filter(r -> r.startsWith("GET /act?nws=")).count();
    }

    @Test
    public void startSendsDailyReportsOnceADayAndResendsKeptTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServerStub server = new AdServerStub(Files.createTempDirectory("stub").toFile(), 0);
        SdkTestSupport.saveConfigure(app, server.url("/act?nws={#data.nws#}"), server.url("/click"), 1);
        // A URL kept from an earlier run, which startup is expected to request and then delete.
        File kept = new File(app.getApplicationInfo().dataDir, "Track/earlier.dat");
        kept.getParentFile().mkdirs();
        SoquAirFileUtility.writeStringToFile(kept, server.url("/kept"));

        String sid = SoquAirEntryService.getInstace(app).getSid();

        // Waits for all four effects together, because startup sends them in the background.
        SdkTestSupport.waitUntil(() -> server.requests.contains("GET /kept") && actCount(server) == 1
                && versionReports().size() == 1 && !kept.exists());
        assertTrue(server.requests.contains("GET /act?nws=" + SoquAirDeviceInfo.getNetWorkState(app)));
        // the tracking host is pointed at this machine, where nothing answers: the report stays in Track/
        String report = versionReports().get(0);
        assertTrue(report, report.contains("&sdkv=5.1.0&") && report.contains("&upsdkv=0&")
                && report.contains("&sid=" + sid + "&"));
        // The report must end with a 14-digit uptime field.
        assertTrue(report, report.matches(".*&uptime=\\d{14}$"));
        assertFalse(report, report.contains("{#"));

        // the same day again: nothing is sent
        new SoquAirActivTask(app).run();
        new SoquAirSendAsauUpdataTrackTask(app).run();
        // an earlier day: the act report goes again
        app.getSharedPreferences("act_perference", 0).edit().putString("act_time", "20000101").commit();
        new SoquAirActivTask(app).run();
        SdkTestSupport.waitUntil(() -> actCount(server) == 2);
        // Gives any extra act request time to arrive before asserting the count is exactly 2.
        Thread.sleep(500);
        assertEquals(2, actCount(server));
        assertEquals(1, versionReports().size());
        server.stop();
    }
}
