/*
 * Robolectric tests for SoquAirActivity, which opens the ad saved under its "adid" extra. Before
 * each test a local HTTP server is started, and the SDK configuration is saved with act and click
 * URL templates whose {#data.x#} placeholders the tests expect to be filled from the ad's fields.
 * The SDK is then started and a "notify" ad with id 7 is saved under "Temp". Each test opens the
 * activity, waits on the requests the server records, and inspects the posted notification and the
 * SoquAirAdPage web view that the activity places first in its content frame.
 */
package com.dorravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorravan.stubs.AdServerStub;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SoquAirActivityTest {

    private Application app;
    /**
     * Stopped after each test; its requests list is what the tests wait on and match against.
     */
    private AdServerStub server;

    @Before
    public void startSdkAndSaveAd() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and url() builds addresses from the port
        // actually bound.
        server = new AdServerStub(Files.createTempDirectory("stub").toFile(), 0);
        // The final 1 is set to 0 in the third test, where the notification text is expected
        // without the app-name prefix.
        SdkTestSupport.saveConfigure(app, server.url("/act"), server.url(
                "/click?adtype={#data.adtype#}&campaignid={#data.campaignid#}&adgroupid={#data.adgroupid#}"
                        + "&adcreativeid={#data.adcreativeid#}&token={#data.token#}&action={#data.action#}"), 1);
        SoquAirEntryService.getInstace(app);
        // Key "7" matches the adid opened by the tests, while 99 has nothing saved. The clicklist
        // URL is expected to be requested when the ad opens, and the icon and landing page both
        // point at the local server.
        SoquAirAdModuleHelper.saveJSON("Temp", "7", new JSONObject().put("adtype", "notify").put("campaignid", 41)
                .put("adgroupid", 31).put("adcreativeid", 7).put("token", "tk").put("action", 2)
                .put("clicklist", new JSONArray().put(server.url("/thirdparty?c=7")))
                .put("title", "title").put("text1", "text1").put("text2", "text2")
                .put("icon", server.url("/icon.png")).put("landingpage", server.url("/landing.html")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist when the
     * test reads them.
     */
    private static ActivityController<SoquAirActivity> open(int adid) {
        return Robolectric.buildActivity(SoquAirActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoquAirActivity.class).putExtra("adid", adid)).setup();
    }

    /**
     * Reads the notification posted under the ad id, so the tests expect the notification id to
     * equal the adid; this is null if none was posted.
     */
    private Notification posted(int adid) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(adid);
    }

    /**
     * Sends a full back press, key down then key up, as the framework would deliver it.
     */
    private static void back(SoquAirActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tapOnNotificationSendsClicksShowsLandingPageAndPostsNotificationAgain() throws Exception {
        // A top count of 3 for ad 7 is expected to appear as top=3 in the click report.
        SoquAirCoreManager.notificationTopCount.put(7, 3);
        StringBuilder iconFile = new StringBuilder();
        // Fills iconFile with the cache path for the icon URL. Writing a 4x4 PNG there lets the
        // notification use the cached icon, which is checked later through its width of 4.
        SoquAirAdModuleHelper.generateCacheURLFormSourceURL(null, server.url("/icon.png"), iconFile, new StringBuilder());
        try (FileOutputStream out = new FileOutputStream(iconFile.toString())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<SoquAirActivity> controller = open(7);

        // Waits until both the third-party click and the filled click template have reached the
        // server; clickinterval=0 is expected to be appended.
        SdkTestSupport.waitUntil(() -> server.requests.contains("GET /thirdparty?c=7") && server.requests.contains(
                "GET /click?adtype=notify&campaignid=41&adgroupid=31&adcreativeid=7&token=tk&action=2&top=3&clickinterval=0"));
        Notification notification = posted(7);
        assertEquals("title text1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(SoquAirAppInfo.appName + "推荐：text2", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Inflates the notification's remote views into a real view tree so the icon drawable can
        // be read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(4, ((ImageView) content.findViewById(android.R.id.icon)).getDrawable().getIntrinsicWidth());

        SoquAirAdPage page = (SoquAirAdPage) ((FrameLayout) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals(server.url("/landing.html"), shadowPage.getLastLoadedUrl());

        // shown, loaded and left after more than 3 s: the notification registered as showing is posted again
        shadowPage.getWebViewClient().onPageFinished(page, server.url("/landing.html"));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        SoquAirCoreManager.notificationIds.add(7);
        Thread.sleep(4100);
        controller.pause();
        assertNotNull(posted(7));
        assertFalse(SoquAirCoreManager.notificationIds.contains(7));
    }

    @Test
    public void backClosesFullScreenViewFirstThenTheActivity() {
        SoquAirActivity activity = open(7).get();
        SoquAirAdPage page = (SoquAirAdPage) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // An array lets the anonymous callback set the flag.
        final boolean[] hidden = {false};
        View video = new View(activity);
        // Shows a full-screen view through the page's chrome client; the callback records when the
        // activity hides it.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertTrue(video.isAttachedToWindow());

        // The first back press is expected to hide the custom view and call the callback without
        // finishing; only the second press finishes the activity.
        back(activity);
        assertTrue(hidden[0]);
        assertFalse(video.isAttachedToWindow());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationShowsText2AloneWhenAppNameIsOffAndUnknownAdOpens() throws Exception {
        // Reconfigures with 0 and a plain click URL before opening, so only the text format
        // changes.
        SdkTestSupport.saveConfigure(app, server.url("/act"), server.url("/click"), 0);
        open(7);
        assertEquals("text2", posted(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Ad 99 has no saved data: the page is still added but is expected to load no URL.
        SoquAirActivity unknown = open(99).get();
        assertNull(shadowOf((SoquAirAdPage) ((FrameLayout) unknown.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl());
    }
}
