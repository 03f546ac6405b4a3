/*
 * Singleton that queues network messages by type and starts one thread per message, up to a cap.
 * Pushed messages go into one queue per messageType; only types 0 to 3 have a queue, and other
 * types are dropped. Type 2 downloads are grouped by source URL into clusters, so one download
 * serves every request for that URL. scheduleMessageMap drains queues 1, 2 and 3 in that order
 * into runnableMap, keyed by UUID. onSoquAirRunnableFinish must be called when a runnable ends,
 * because only it frees that runnable's slot and starts the next waiting work.
 */
package com.dorravan;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 网络管理类
 * 处理网络线程Task
 */
public class SoquAirNetModule {

    /**
     * Cap for type 1 requests; types 2 and 3 stop at Default_Pool_Size, so type 1 always has 4
     * extra slots: with 12 running, downloads and tracks wait but up to 4 more type 1 requests can
     * still start.
     */
    private final static int Max_Pool_Size = 16;
    private final static int Default_Pool_Size = 12;

    private static SoquAirNetModule ourInstance = new SoquAirNetModule();

    public static SoquAirNetModule getInstance() {
        return ourInstance;
    }
    /**
     * Holds every started runnable until it finishes or is cancelled, keyed by the UUID of the
     * queued message (the cluster's UUID for type 2); its size is the running count compared
     * against both caps.
     */
    private final ConcurrentHashMap<UUID, SoquAirRunnable> runnableMap = new ConcurrentHashMap<UUID, SoquAirRunnable>();//线程的Queue
    /**
     * Keys 0 to 3 are created in the constructor and never added later; queue 0 is filled by
     * pushes but none of the schedule steps here poll it.
     */
    private final ConcurrentHashMap<Integer, ConcurrentLinkedQueue<SoquAirMessage>> messageMap = new ConcurrentHashMap<Integer, ConcurrentLinkedQueue<SoquAirMessage>>();//所有类型消息的数组
    /**
     * Maps a source URL to its cluster from the first push until the download finishes or its last
     * message is cancelled; a later push for the same URL joins that cluster instead of queueing a
     * second download.
     */
    private final ConcurrentHashMap<String, SoquAirResCluster> resClusterMap;
    private SoquAirNetModule() {
        messageMap.put(1, new ConcurrentLinkedQueue<SoquAirMessage>());
        messageMap.put(2, new ConcurrentLinkedQueue<SoquAirMessage>());
        messageMap.put(3, new ConcurrentLinkedQueue<SoquAirMessage>());
        messageMap.put(0, new ConcurrentLinkedQueue<SoquAirMessage>());
        resClusterMap = new ConcurrentHashMap<String, SoquAirResCluster>();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        resClusterMap.clear();
        messageMap.clear();
        runnableMap.clear();
    }

    /**
     * Polls until the queue reports empty and hands each message to pushSoquAirMessage, which
     * reschedules after every single message.
     */
    public void pushSoquAirMessageArray(LinkedBlockingQueue<SoquAirMessage> messageQueue){
        while (messageQueue.size() != 0) {
            SoquAirMessage message = messageQueue.poll();
            pushSoquAirMessage(message);
        }
    }

    /**
     * Any messageType without a queue is ignored without error; accepted messages trigger a
     * scheduling pass right away, so work can start on the pushing thread.
     */
    public void pushSoquAirMessage(SoquAirMessage message) {
        if (messageMap.containsKey(message.messageType)) {
            // The cast requires every type 2 message to be a SoquAirResMessage.
            if (message.messageType == 2){
                pushSoquAirResMessage((SoquAirResMessage) message);
            } else
                messageMap.get(message.messageType).add(message);

            scheduleMessageMap();
        }
    }
    /**
     * Synchronized with cancelSoquAirResMessage and onSoquAirRunnableFinish, so the cluster lookup
     * and insert cannot race with removal. If the target file exists and coverage is false, the
     * request is answered from disk: StatusCode 200, the file's modified time is refreshed, and
     * the callback runs on the calling thread with no network thread used.
     */
    private synchronized void pushSoquAirResMessage(SoquAirResMessage message){
        File file = new File(message.targetURL);
        if (file.exists() && !message.coverage){
            message.result.putInt("StatusCode", 200);
            file.setLastModified(System.currentTimeMillis());
            if (message.callback != null)
                message.callback.onSoquAirMessageFinish(message);
        } else {
            // With coverage set, the existing target is deleted first, so the file-exists shortcut
            // cannot answer later requests before the new download lands.
            if (message.coverage)
                file.delete();
            // Joining an existing cluster adds no queue entry. For example, three pushes for one
            // sourceURL give one cluster holding three messages and one queued download.
            SoquAirResCluster cluster = resClusterMap.get(message.sourceURL);
            if (cluster != null){
                cluster.messageList.add(message);
            } else {
                SoquAirResCluster resCluster = new SoquAirResCluster();

                resCluster.sourceURL = message.sourceURL;
                resCluster.tempURL = message.tempURL;
                resCluster.targetURL = message.targetURL;

                resCluster.messageList.add(message);

                // The cluster itself is queued as the message, so the scheduler asks the cluster,
                // not the individual request, to create the runnable.
                messageMap.get(message.messageType).add(resCluster);

                resClusterMap.put(message.sourceURL, resCluster);
            }
        }
    }

    /**
     * A message that is still queued is just removed. Otherwise its running runnable, if any, is
     * taken out of runnableMap and destroyed. A scheduling pass follows either way because a slot
     * may have been freed.
     */
    public void cancelSoquAirMessage(SoquAirMessage message){
        if (messageMap.containsKey(message.messageType)){
            if (message.messageType == 2){
                cancelSoquAirResMessage((SoquAirResMessage)message);
            } else {
                ConcurrentLinkedQueue<SoquAirMessage> messageQueue =
                        messageMap.get(message.messageType);
                if (messageQueue.contains(message))
                    messageQueue.remove(message);
                else {
                    SoquAirRunnable runnable = runnableMap.remove(message.messageUUID);
                    if (runnable != null)
                        runnable.destoryRunnable();
                }
            }

            scheduleMessageMap();
        }
    }
    /**
     * Removes only this request from its cluster. The shared download is dequeued or destroyed
     * only when the last request leaves, so other callers still waiting on the same URL keep their
     * download.
     */
    private synchronized void cancelSoquAirResMessage(SoquAirResMessage message){
        SoquAirResCluster cluster = resClusterMap.get(message.sourceURL);
        if (cluster != null){
            cluster.messageList.remove(message);
            if (cluster.messageList.size() == 0){
                resClusterMap.remove(message.sourceURL);
                ConcurrentLinkedQueue<SoquAirMessage> messageQueue =
                        messageMap.get(message.messageType);
                if (messageQueue.contains(cluster))
                    messageQueue.remove(cluster);
                else {
                    SoquAirRunnable runnable = runnableMap.remove(cluster.messageUUID);
                    if (runnable != null)
                        runnable.destoryRunnable();
                }
            }
        }
    }

    /**
     * Steps run in priority order 1, 2, 3, 0; each returns false once a cap is reached, which
     * stops the lower-priority steps. Both paths end the same way, since the method returns
     * nothing.
     */
    public void scheduleMessageMap(){
        if (scheduleHTTPReqMessage())
            if (scheduleHTTPResMessage())
                if (scheduleTrackMessage())
                    if (scheduleSuspendMessage())
                        return;
        return;
    }
    /**
     * Returns true only when queue 1 was emptied with room to spare. For example, with 15 running,
     * one message starts, the size becomes 16 and false is returned, so types 2 and 3 are not
     * considered in this pass.
     */
    private boolean scheduleHTTPReqMessage(){
        if (runnableMap.size() < Max_Pool_Size){
            ConcurrentLinkedQueue<SoquAirMessage> messageQueue = messageMap.get(1);
            while (messageQueue.size() != 0){
                SoquAirMessage message = messageQueue.poll();
                if (message != null){
                    // The cast requires createMessageRunnable to return a SoquAirRunnable for
                    // every queued message type.
                    SoquAirRunnable runnable = (SoquAirRunnable)message.createMessageRunnable();

                    runnableMap.put(message.messageUUID, runnable);
                    // A new thread is created per message with no reuse; the only limit on
                    // concurrency is the runnableMap size check.
                    new Thread(runnable).start();

                    if (runnableMap.size() >= Max_Pool_Size)
                        return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Same drain loop as for type 1, but with the lower cap: with 12 already running it returns
     * false at once and leaves downloads queued.
     */
    private boolean scheduleHTTPResMessage(){
        if (runnableMap.size() < Default_Pool_Size){
            ConcurrentLinkedQueue<SoquAirMessage> messageQueue = messageMap.get(2);
            while (messageQueue.size() != 0){
                SoquAirMessage message = messageQueue.poll();
                if (message != null){
                    SoquAirRunnable runnable = (SoquAirRunnable)message.createMessageRunnable();

                    runnableMap.put(message.messageUUID, runnable);
                    new Thread(runnable).start();

                    if (runnableMap.size() >= Default_Pool_Size)
                        return false;
                }
            }
            return true;
        }
        return false;
    }
    private boolean scheduleTrackMessage(){
        if (runnableMap.size() < Default_Pool_Size){
            ConcurrentLinkedQueue<SoquAirMessage> messageQueue = messageMap.get(3);
            while (messageQueue.size() != 0){
                SoquAirMessage message = messageQueue.poll();
                if (message != null){
                    SoquAirRunnable runnable = (SoquAirRunnable)message.createMessageRunnable();

                    runnableMap.put(message.messageUUID, runnable);
                    new Thread(runnable).start();

                    if (runnableMap.size() >= Default_Pool_Size)
                        return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Always reports room, so the chain ends here and queue 0 is never drained.
     */
    private boolean scheduleSuspendMessage(){
        return true;
    }

    /**
     * For type 2, the cluster entry for the source URL is dropped so a later push starts fresh, or
     * hits the file-exists shortcut. The UUID is then removed to free the slot before
     * rescheduling, so the pass sees the lower count.
     */
    synchronized void onSoquAirRunnableFinish(SoquAirMessage message){
        if (message.messageType == 2){
            SoquAirResMessage resMessage = (SoquAirResMessage) message;
            if (resClusterMap.containsKey(resMessage.sourceURL))
                resClusterMap.remove(resMessage.sourceURL);
        }
        runnableMap.remove(message.messageUUID);
        scheduleMessageMap();
    }
}
