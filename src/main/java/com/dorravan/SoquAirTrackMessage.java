/*
 * Track message whose URL is read from the file at trackPath each time a request is built, so the
 * URL stays on disk until the runnable deletes the file.
 */
package com.dorravan;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Track Get 请求的Message，URL存在trackPath文件中
 */
public class SoquAirTrackMessage extends SoquAirMessage {

    public String trackPath;

    public SoquAirTrackMessage() {
        messageType = 3;
    }

    @Override
    public HttpRequestBase createHttpRequest() {
        // trim drops the whitespace or newline around the stored text.
        return new HttpGet(SoquAirFileUtility.readStringFromFile(new File(trackPath)).trim());
    }

    @Override
    public Runnable createMessageRunnable() {
        return new SoquAirTrackRunnable(this);
    }
}
