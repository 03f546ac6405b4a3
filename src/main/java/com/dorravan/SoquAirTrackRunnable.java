/*
 * Sends one track request and records the status or the error text in the message's result. The
 * track file is deleted when the status is below 400. Then the message callback is called and the
 * net module is told.
 */
package com.dorravan;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Track请求的runnable，送达后删除Track文件，失败则保留待下次启动重发
 */
class SoquAirTrackRunnable extends SoquAirRunnable {

    SoquAirTrackRunnable(SoquAirTrackMessage trackMessage) {
        super(trackMessage);
    }

    @Override
    public void run() {
        SoquAirTrackMessage trackMessage = (SoquAirTrackMessage) msg;
        try {
            client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(trackMessage.createHttpRequest());
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            trackMessage.result.putInt("StatusCode", statusCode);
            // Statuses 404 or 500 keep the file; 200 or a 3xx removes it.
            if (statusCode < 400)
                new File(trackMessage.trackPath).delete();
        } catch (Exception e) {
            trackMessage.result.putString("ErrorText", e.getLocalizedMessage());
        } finally {
            // Runs after an exception too, so the client is shut down and the callback still
            // fires.
            destoryRunnable();
            if (trackMessage.callback != null)
                trackMessage.callback.onSoquAirMessageFinish(trackMessage);
        }
        super.run();
    }
}
