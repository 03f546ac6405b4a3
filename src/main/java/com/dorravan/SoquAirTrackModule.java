/*
 * Singleton reporting module. The constructor registers the init, stream, template and alive-app
 * slots in slotMap under each slot's messageCode. It then posts a Track_Init_Action with a new
 * action to the handler.
 */
package com.dorravan;

import android.os.Message;

/*
 * 上报模块
 * 注册各Track Slot，启动时发送一个init的Action
 */
public class SoquAirTrackModule extends SoquAirLogicModule {

    private static SoquAirTrackModule ourInstance = new SoquAirTrackModule();

    public static SoquAirTrackModule getInstance() {
        return ourInstance;
    }

    private SoquAirTrackModule() {
        SoquAirTrackInitSlot slot_init = new SoquAirTrackInitSlot(handler);
        slotMap.put(slot_init.messageCode, slot_init);
        SoquAirTrackStreamSlot slot_stream = new SoquAirTrackStreamSlot(handler);
        slotMap.put(slot_stream.messageCode, slot_stream);
        SoquAirTrackTemplateSlot slot_template = new SoquAirTrackTemplateSlot(handler);
        slotMap.put(slot_template.messageCode, slot_template);
        SoquAirAliveAppSlot slot_alive = new SoquAirAliveAppSlot(handler);
        slotMap.put(slot_alive.messageCode, slot_alive);
        //注册之后发送一个init的Action
        Message msg = handler.obtainMessage(SoquAirCode.Track_Init_Action);
        msg.obj = new SoquAirAction();
        msg.sendToTarget();
    }
}
