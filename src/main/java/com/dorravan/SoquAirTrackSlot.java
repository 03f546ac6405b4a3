/*
 * Turns each track action into one stored track file and one track message sent through
 * SoquAirNetModule, and completes the action when that message reports back. actionMap holds
 * unfinished actions by id, and mtaMap links each message id to its action id. The callback posts
 * its bookkeeping to handler.
 */
package com.dorravan;

import android.os.Handler;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Track Slot基类
 * Action的trackUrl先存入Track目录，再作为SoquAirTrackMessage发送；发送成功后文件被删除
 */
class SoquAirTrackSlot {
    protected final Handler handler;
    /**
     * Action code this slot serves; each subclass constructor sets it.
     */
    int messageCode;
    protected final ConcurrentHashMap<UUID, SoquAirAction> actionMap = new ConcurrentHashMap<UUID, SoquAirAction>();
    protected final ConcurrentHashMap<UUID, UUID> mtaMap = new ConcurrentHashMap<UUID, UUID>();

    protected final SoquAirMessage.SoquAirMessageCallback callback = new SoquAirMessage.SoquAirMessageCallback() {
        @Override
        public void onSoquAirMessageFinish(final SoquAirMessage message) {
            // Messages finish on network threads; posting moves the map and queue updates onto the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UUID actionUUID = mtaMap.remove(message.messageUUID);
                    // A message whose mapping was already removed, or whose action is gone, is
                    // ignored, so a repeated finish does nothing.
                    SoquAirAction action = actionUUID == null ? null : actionMap.get(actionUUID);
                    if (action == null)
                        return;
                    action.messageQueue.remove(message);
                    // processSoquAirAction adds one message per action, so the action finishes
                    // with its first message.
                    if (action.isActionFinish()) {
                        actionMap.remove(action.actionUUID);
                        if (action.callback != null)
                            action.callback.onSoquAirActionFinish(action);
                    }
                }
            });
        }
    };

    SoquAirTrackSlot(Handler fatherHandler) {
        handler = fatherHandler;
    }

    protected void processSoquAirAction(SoquAirAction action) {
        actionMap.put(action.actionUUID, action);
        // One file per action, named after the action id with .dat, in the Track folder of the
        // data directory.
        File trackFile = new File(SoquAirAppInfo.packageDataDir + "/Track/" + action.actionUUID + ".dat");
        trackFile.getParentFile().mkdirs();
        // The URL is written before sending so it stays on disk if the request fails.
        SoquAirFileUtility.writeStringToFile(trackFile, action.params.getString("trackUrl"));

        SoquAirTrackMessage trackMessage = new SoquAirTrackMessage();
        trackMessage.trackPath = trackFile.getPath();
        trackMessage.callback = callback;
        // Queued and mapped before the push, so even a fast finish finds both entries.
        action.messageQueue.add(trackMessage);
        mtaMap.put(trackMessage.messageUUID, action.actionUUID);
        SoquAirNetModule.getInstance().pushSoquAirMessage(trackMessage);
    }
}
