/*
 * Runs the SDK inside a Robolectric host app against a local server. It saves a configuration
 * whose act and click URLs point at the server, starts the SDK, stores a Temp ad with id 7, and
 * opens the ad activity for it. Then it prints each request the server received. It asserts
 * nothing; the output is for reading.
 */
package com.dorravan;

import android.app.Application;
import android.content.Intent;

import com.dorravan.stubs.AdServerStub;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, with Robolectric as the Android that hosts it:
 * mvn -q test -Dtest=HostAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServerStub server = new AdServerStub(Files.createTempDirectory("stub").toFile(), 0);
        // The URLs keep their {#...#} placeholders in the format replaceData fills.
        SdkTestSupport.saveConfigure(app, server.url("/act?nws={#data.nws#}&appn={#devices.appn#}"),
                server.url("/click?adcreativeid={#data.adcreativeid#}&token={#data.token#}"), 1);

        // The configuration is saved first, so it is on disk when the SDK starts.
        SoquAirEntryService.getInstace(app);

        // an ad notification, as the SDK saved it, is tapped
        SoquAirAdModuleHelper.saveJSON("Temp", "7", new JSONObject().put("adcreativeid", 7).put("token", "tk")
                .put("clicklist", new JSONArray().put(server.url("/thirdparty?c=7")))
                .put("title", "Ad").put("text1", "title").put("text2", "text")
                .put("landingpage", server.url("/landing.html")));
        // setup drives the activity through create, start and resume, as a real launch would.
        Robolectric.buildActivity(SoquAirActivity.class,
                new Intent(app, SoquAirActivity.class).putExtra("adid", 7)).setup();

        // A fixed wait gives the SDK's background threads time to send requests before the list is
        // read.
        Thread.sleep(2000);
        System.out.println("the stand-in got:");
        for (String request : server.requests)
            System.out.println("  " + request);
        server.stop();
    }
}
