/*
 * A unit of work pushed to a logic module: params carry its input, and messageQueue holds its
 * outstanding network messages. A slot calls callback once that queue drains.
 */
package com.dorravan;

import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 交给逻辑模块的一个动作，它的Message全部完成后即完成
 */
public class SoquAirAction {

    public interface SoquAirActionCallback {
        void onSoquAirActionFinish(SoquAirAction action);
    }

    public final Bundle params = new Bundle();
    public final UUID actionUUID = UUID.randomUUID();
    public final LinkedBlockingQueue<SoquAirMessage> messageQueue = new LinkedBlockingQueue<SoquAirMessage>();
    public SoquAirActionCallback callback;

    public boolean isActionFinish() {
        // Also true before any message has been queued.
        return messageQueue.isEmpty();
    }
}
