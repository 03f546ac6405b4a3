/*
 * Combines resource messages that share a source URL into one download, then hands the result to
 * every member.
 */
package com.dorravan;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 同一sourceURL的资源消息合为一次下载，结果交给每个消息
 */
class SoquAirResCluster extends SoquAirResMessage {

    final CopyOnWriteArrayList<SoquAirResMessage> messageList = new CopyOnWriteArrayList<SoquAirResMessage>();

    SoquAirResCluster() {
        // The cluster's own callback copies its result into each member and then calls that
        // member's callback, so members learn the outcome of the one shared download.
        callback = new SoquAirMessageCallback() {
            @Override
            public void onSoquAirMessageFinish(SoquAirMessage cluster) {
                for (SoquAirResMessage message : messageList) {
                    // putAll adds to the member's existing result, overwriting entries with equal
                    // keys.
                    message.result.putAll(result);
                    if (message.callback != null)
                        message.callback.onSoquAirMessageFinish(message);
                }
            }
        };
    }
}
