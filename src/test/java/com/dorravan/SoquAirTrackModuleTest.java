/*
 * Tests SoquAirTrackModule, which takes track actions keyed by a code. A track URL that is
 * delivered reaches the server once and leaves no file. An unreachable URL is kept as a file under
 * the track folder holding the URL, and a later init action sends it again and deletes the file. A
 * kept file ending in "_post.dat" becomes a POST of its contents.
 */
package com.dorravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorravan.stubs.AdServerStub;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoquAirTrackModuleTest {

    private Application app;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        SoquAirEntryService.getInstace(app);
    }

    /** pushes a track action with that code and waits until it has finished */
    private static void track(int code, String url) throws InterruptedException {
        // The module finishes actions on another thread, so the latch makes track() wait for the
        // callback.
        final CountDownLatch finished = new CountDownLatch(1);
        SoquAirAction action = new SoquAirAction();
        action.params.putString("trackUrl", url);
        action.callback = new SoquAirAction.SoquAirActionCallback() {
            @Override
            public void onSoquAirActionFinish(SoquAirAction action) {
                finished.countDown();
            }
        };
        SoquAirTrackModule.getInstance().pushSoquAirAction(code, action);
        assertTrue(finished.await(15, TimeUnit.SECONDS));
    }

    /**
     * Finds the kept file whose whole content equals the URL, or returns null if none matches.
     */
    private static File keptTrack(String url) {
        for (File file : SdkTestSupport.trackDir().listFiles())
            if (url.equals(SoquAirFileUtility.readStringFromFile(file)))
                return file;
        return null;
    }

    @Test
    public void deliveredTrackReachesServerOnceAndLeavesNoFile() throws Exception {
        AdServerStub server = new AdServerStub(Files.createTempDirectory("stub").toFile(), 0);
        track(SoquAirCode.Track_Template_Action, server.url("/imp?id=1"));
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET /imp?id=1")).count());
        assertEquals(null, keptTrack(server.url("/imp?id=1")));
        server.stop();
    }

    @Test
    public void unreachableTrackStaysAndIsSentAgainByInit() throws Exception {
        // Binding port 0 and closing the socket gives a free port that nothing listens on, so the
        // first send fails.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/later";
        track(SoquAirCode.Track_Template_Action, url);
        File kept = keptTrack(url);
        assertTrue(kept != null);

        // A server is now bound on that same port, so resending the kept URL can reach it.
        AdServerStub server = new AdServerStub(Files.createTempDirectory("stub").toFile(), port);
        // The init action takes no URL; it is expected to resend the kept files.
        track(SoquAirCode.Track_Init_Action, null);
        assertTrue(server.requests.contains("GET /later"));
        assertFalse(kept.exists());
        server.stop();
    }

    @Test
    public void keptPostTrackIsSentAsPostOfItsData() throws Exception {
        File file = new File(SdkTestSupport.trackDir(), "x_post.dat");
        SoquAirFileUtility.writeStringToFile(file, "act=1&nws=2");
        SoquAirTrackPostMessage message = new SoquAirTrackPostMessage();
        message.trackPath = file.getPath();
        HttpPost post = (HttpPost) message.createHttpRequest();
        // The URL is fixed, not read from the file; the file only supplies the body.
        assertEquals("http://notice.adtrack.example/trc/sdk/x.gif", post.getURI().toString());
        assertEquals("act=1&nws=2", EntityUtils.toString(post.getEntity()));
        assertTrue(message.createMessageRunnable() instanceof SoquAirTrackRunnable);
    }
}
