/*
 * Tests the static helpers of SoquAirAdModuleHelper once the SDK has started. They cover
 * collecting cacheable URLs from text between comment markers, filling SDK parameters only inside
 * a marked script, keeping ads as JSON by folder and key, and fetching a template over HTTP once
 * and then reading it from the cache.
 */
package com.dorravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.dorravan.stubs.AdServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoquAirAdModuleHelperTest {

    @Before
    public void startSdk() {
        SoquAirEntryService.getInstace(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cacheListsComeFromAdDataAndCacheData() {
        LinkedList<String> list = new LinkedList<String>();
        // Only URLs named in each ad's cache_items are added. The test expects the first landing
        // page, which still holds a {#pid#} placeholder, and the key "none", which has no value,
        // to be left out.
        assertTrue(SoquAirAdModuleHelper.parserAdData("x/*ad_datas_begin*/[{\"cache_items\":[\"icon\",\"landingpage\",\"none\"],"
                + "\"icon\":\"http://h/i.png\",\"landingpage\":\"http://h/p?pid={#pid#}\"},"
                + "{\"cache_items\":[\"landingpage\"],\"landingpage\":\"http://h/q.html\"}]/*ad_datas_end*/", list));
        // Appends to the same list after the ad URLs, which gives the expected order.
        assertTrue(SoquAirAdModuleHelper.parserCacheData("/*cache begin*/[\"http://h/c.css\"]/*cache end*/", list));
        assertEquals(Arrays.asList("http://h/i.png", "http://h/q.html", "http://h/c.css"), list);

        // Text between the markers that isn't valid JSON makes both parsers return false.
        assertFalse(SoquAirAdModuleHelper.parserAdData("/*ad_datas_begin*/not json/*ad_datas_end*/", list));
        assertFalse(SoquAirAdModuleHelper.parserCacheData("/*cache begin*/{/*cache end*/", list));
    }

    @Test
    public void sdkParametersAreFilledBetweenTheMarkersOnly() {
        String page = "{#pid#}<script>/*SDKParamStart*/p={#pid#}&c={#cdata#}&v={#sdkv#}&m={#mt#}&u={#uid#}&i={#imei#}"
                + "/*SDKParamEnd*/</script>{#cdata#}";
        assertEquals("{#pid#}<script>/*SDKParamStart*/p=9&c=tk&v=5.1.0&m=" + Build.MODEL + "&u=" + SoquAirDeviceInfo.deviceID
                + "&i=" + SoquAirDeviceInfo.imei + "/*SDKParamEnd*/</script>{#cdata#}",
                SoquAirAdModuleHelper.replaceSDKParam(page, "tk", "9"));
    }

    @Test
    public void adsAreKeptAsJson() throws Exception {
        JSONObject ad = new JSONObject().put("adcreativeid", 5).put("title", "t");
        SoquAirAdModuleHelper.saveJSON("Temp", "5", ad);
        // The test expects a read with true to return the saved object and a later read with false
        // to get null.
        assertEquals(ad.toString(), SoquAirAdModuleHelper.getJSON("Temp", "5", true).toString());
        assertNull(SoquAirAdModuleHelper.getJSON("Temp", "5", false));

        SoquAirAdModuleHelper.saveJSON("Ad", "5", ad);
        SoquAirAdModuleHelper.saveJSON("Ad", "6", new JSONObject().put("adcreativeid", 6));
        // Reads every ad in the "Ad" folder. The sum 5+6=11 checks both ads without depending on
        // their order, and the empty folder afterwards shows the read removes the files.
        List<SoquAirAdEntity> ads = SoquAirAdModuleHelper.getAd();
        assertEquals(11, ads.get(0).getAdcreativeid() + ads.get(1).getAdcreativeid());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "SoquAir/Ad").list().length);
    }

    @Test
    public void templateIsFetchedOnceThenReadFromTheCache() throws Exception {
        File root = Files.createTempDirectory("stub").toFile();
        Files.write(new File(root, "t.html").toPath(), "<p>{#platform#}</p>".getBytes());
        AdServerStub server = new AdServerStub(root, 0);
        // {#platform#} is expected to become 2; the second call must come from the cache, so the
        // server sees only one request.
        assertEquals("<p>2</p>", SoquAirAdModuleHelper.parserTemplateCacheFromSourceUrl(server.url("/t.html")));
        assertEquals("<p>2</p>", SoquAirAdModuleHelper.parserTemplateCacheFromSourceUrl(server.url("/t.html")));
        assertEquals(1, server.requests.size());
        server.stop();
    }
}
