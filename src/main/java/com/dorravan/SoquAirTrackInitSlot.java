/*
 * Runs once when the track module starts and requeues every saved track file in
 * packageDataDir/Track/. Files ending in "_post.dat" become POST messages and all others GET
 * messages. Each message is added to the action's queue and linked to the action through mtaMap.
 * It is then pushed to SoquAirNetModule with the slot's callback.
 */
package com.dorravan;

import android.os.Handler;

import java.io.File;

/**
 * Track发送Slot
 * 用于监控发送的Track文件
 * 报送模块启动的时候扫描一次
 */
class SoquAirTrackInitSlot extends SoquAirTrackSlot {
    SoquAirTrackInitSlot(Handler fatherHandler) {
        super(fatherHandler);
        messageCode = SoquAirCode.Track_Init_Action;
    }

    @Override
    protected void processSoquAirAction(SoquAirAction action) {
        // The action is registered before any message is pushed, because a push can start network
        // work immediately.
        actionMap.put(action.actionUUID, action);
        //获取所有不成功的track文件
        File trackDir = new File(SoquAirAppInfo.packageDataDir + "/Track/");
        if(!trackDir.exists())
           trackDir.mkdirs();

        File[] trackFiles = trackDir.listFiles();
        // listFiles returns null when the directory cannot be read; no messages are created then.
        if(trackFiles != null){
            for(int k = 0;k < trackFiles.length; k++){
                //为post 不为get
                if(trackFiles[k].getPath().endsWith("_post.dat")){
                    SoquAirTrackPostMessage trackMessage = new SoquAirTrackPostMessage();
                    trackMessage.trackPath = trackFiles[k].getPath();
                    trackMessage.callback = callback;
                    action.messageQueue.add(trackMessage);
                    mtaMap.put(trackMessage.messageUUID, action.actionUUID);
                    SoquAirNetModule.getInstance().pushSoquAirMessage(trackMessage);
                } else { //为get
                    SoquAirTrackMessage trackMessage = new SoquAirTrackMessage();
                    trackMessage.trackPath = trackFiles[k].getPath();
                    trackMessage.callback = callback;
                    action.messageQueue.add(trackMessage);
                    mtaMap.put(trackMessage.messageUUID, action.actionUUID);
                    SoquAirNetModule.getInstance().pushSoquAirMessage(trackMessage);
                }
            }
        }
        //当所有的Tm完成之后，callback这个action的onAction
        if (action.isActionFinish()){
            actionMap.remove(action.actionUUID);
            if (action.callback != null)
               action.callback.onSoquAirActionFinish(action);
        }
    }
}
