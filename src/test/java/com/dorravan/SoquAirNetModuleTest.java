/*
 * Tests SoquAirNetModule downloads. Each pushed message fetches its sourceURL through tempURL into
 * targetURL and reports a status code to its callback. The served resource is 200000 seeded random
 * bytes, so the target can be compared byte for byte. The cases cover shared downloads, an
 * existing target, resuming with Range, and servers that ignore Range or send no length.
 */
package com.dorravan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorravan.stubs.AdServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoquAirNetModuleTest {

    private final byte[] resource = new byte[200000];
    private File dir;
    private AdServerStub server;
    private CountDownLatch finished;

    @Before
    public void serveResource() throws Exception {
        // A fixed seed makes the resource the same in every run.
        new Random(7).nextBytes(resource);
        dir = Files.createTempDirectory("res").toFile();
        Files.write(new File(dir, "res.bin").toPath(), resource);
        server = new AdServerStub(dir, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SoquAirResMessage message() {
        SoquAirResMessage message = new SoquAirResMessage();
        message.sourceURL = server.url("/res.bin");
        message.tempURL = new File(dir, "res.tmp").getPath();
        message.targetURL = new File(dir, "res.target").getPath();
        message.callback = new SoquAirMessage.SoquAirMessageCallback() {
            @Override
            public void onSoquAirMessageFinish(SoquAirMessage message) {
                // A non-2xx status throws here before countDown, so the 15 s wait in download
                // fails instead.
                assertEquals(2, message.result.getInt("StatusCode") / 100);
                finished.countDown();
            }
        };
        return message;
    }

    /**
     * Pushes the given number of identical messages, waits for every callback, then checks the
     * target holds the whole resource.
     */
    private void download(int messages) throws Exception {
        finished = new CountDownLatch(messages);
        for (int i = 0; i < messages; i++)
            SoquAirNetModule.getInstance().pushSoquAirMessage(message());
        assertTrue(finished.await(15, TimeUnit.SECONDS));
        assertArrayEquals(resource, Files.readAllBytes(new File(dir, "res.target").toPath()));
    }

    /**
     * Leaves the first 5000 bytes in the temp file, as an interrupted download would.
     */
    private void keepPartialTemp() throws Exception {
        Files.write(new File(dir, "res.tmp").toPath(), Arrays.copyOf(resource, 5000));
    }

    @Test
    public void messagesForOneUrlShareOneDownloadAndATargetThatExistsIsAnsweredAtOnce() throws Exception {
        // Two messages for one URL are expected to cause one request. The later single message
        // finds the target present and is answered without any request.
        download(2);
        assertEquals(Arrays.asList("GET /res.bin"), server.requests);
        download(1);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void partialTempIsResumedWithRange() throws Exception {
        keepPartialTemp();
        download(1);
        // The range starts at 5000, the length of the partial temp file.
        assertEquals(Arrays.asList("GET /res.bin Range: bytes=5000-"), server.requests);
    }

    @Test
    public void serverIgnoringRangeOrSendingNoLengthStillGivesWholeTarget() throws Exception {
        // The server answers the Range request with the whole file and 200; the target must still
        // equal the resource, not the partial bytes followed by the whole file.
        server.honourRange = false;
        keepPartialTemp();
        download(1);
        // Deleting the target forces a real download, since an existing target is answered at
        // once.
        new File(dir, "res.target").delete();
        server.chunked = true;
        download(1);
    }
}
