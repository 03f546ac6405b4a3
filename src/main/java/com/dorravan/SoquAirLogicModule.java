/*
 * Base for modules that run actions on their own HandlerThread. pushSoquAirAction posts an action
 * with a code, and that thread hands the action to the slot registered under the code in slotMap.
 */
package com.dorravan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 逻辑模块基类
 * 在自己的线程上把Action交给对应code的Slot
 */
public class SoquAirLogicModule {

    protected final ConcurrentHashMap<Integer, SoquAirTrackSlot> slotMap = new ConcurrentHashMap<Integer, SoquAirTrackSlot>();
    protected final Handler handler;

    protected SoquAirLogicModule() {
        // Each instance starts its own thread, named after the subclass.
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SoquAirTrackSlot slot = slotMap.get(msg.what);
                // An action whose code has no slot is dropped.
                if (slot != null)
                    slot.processSoquAirAction((SoquAirAction) msg.obj);
            }
        };
    }

    public void pushSoquAirAction(int code, SoquAirAction action) {
        // The code travels as msg.what and selects the slot.
        Message msg = handler.obtainMessage(code);
        msg.obj = action;
        msg.sendToTarget();
    }
}
