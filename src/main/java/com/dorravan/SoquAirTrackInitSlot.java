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
        actionMap.put(action.actionUUID, action);
        //获取所有不成功的track文件
        File trackFiles = new File(SoquAirAppInfo.packageDataDir + "/Track/");
        if(!trackFiles.exists())
           trackFiles.mkdirs();

        File[] trackFiles_files = trackFiles.listFiles();
        if(trackFiles_files != null){
            for(int k = 0;k < trackFiles_files.length; k++){
                //为post 不为get
                if(trackFiles_files[k].getPath().endsWith("_post.dat")){
                    SoquAirTrackPostMessage trackMessage = new SoquAirTrackPostMessage();
                    trackMessage.trackPath = trackFiles_files[k].getPath();
                    trackMessage.callback = callback;
                    action.messageQueue.add(trackMessage);
                    mtaMap.put(trackMessage.messageUUID, action.actionUUID);
                    SoquAirNetModule.getInstance().pushSoquAirMessage(trackMessage);
                } else { //为get
                    SoquAirTrackMessage trackMessage = new SoquAirTrackMessage();
                    trackMessage.trackPath = trackFiles_files[k].getPath();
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
