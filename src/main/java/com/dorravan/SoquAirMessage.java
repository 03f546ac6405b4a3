/*
 * Base for network messages: a subclass builds its HTTP request and the runnable that sends it.
 * The outcome is stored in result and reported through callback.
 */
package com.dorravan;

import android.os.Bundle;

import java.util.UUID;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 网络消息基类
 * messageType: 1 请求, 2 资源, 3 Track
 */
public abstract class SoquAirMessage {

    public interface SoquAirMessageCallback {
        void onSoquAirMessageFinish(SoquAirMessage message);
    }

    public int messageType;
    /**
     * SoquAirTrackSlot uses this id to map a finished message back to its action.
     */
    public final UUID messageUUID = UUID.randomUUID();
    public SoquAirMessageCallback callback;
    public final Bundle result = new Bundle();

    public abstract HttpRequestBase createHttpRequest();

    public abstract Runnable createMessageRunnable();
}
