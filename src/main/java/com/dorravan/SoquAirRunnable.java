/*
 * Base runnable holding the message and HTTP client; a subclass makes the request, and super.run
 * tells SoquAirNetModule the message is done.
 */
package com.dorravan;

import org.apache.http.client.HttpClient;

/**
 * 网络线程基类，结束时通知SoquAirNetModule
 */
abstract class SoquAirRunnable implements Runnable {
    protected SoquAirMessage msg;
    protected HttpClient client;

    SoquAirRunnable(SoquAirMessage message) {
        msg = message;
    }

    public void destoryRunnable() {
        // The shutdown is skipped when no client was created.
        if (client != null)
            client.getConnectionManager().shutdown();
    }

    @Override
    public void run() {
        SoquAirNetModule.getInstance().onSoquAirRunnableFinish(msg);
    }
}
