/*
 * Track message that resends a stored track file as the POST body to the fixed tracking endpoint
 * with "Connection: close"; it runs through SoquAirTrackRunnable.
 */
package com.dorravan;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Track Post 请求的Message
 */
public class SoquAirTrackPostMessage extends SoquAirTrackMessage {

    @Override
    public HttpRequestBase createHttpRequest(){
        String data = SoquAirFileUtility.readStringFromFile(new File(trackPath));
        HttpPost httpPost = new HttpPost("http://notice.adtrack.example/trc/sdk/x.gif");
        try {
            // StringEntity encodes with ISO-8859-1 by default; if encoding fails, the POST is sent
            // with no body.
            httpPost.setEntity(new StringEntity(data));
        } catch (UnsupportedEncodingException e) {

        }
        httpPost.setHeader("Connection", "close");
        return httpPost;
    }

    @Override
    public Runnable createMessageRunnable() {
        return new SoquAirTrackRunnable(this);
    }
}
