/*
 * Reports SDK version data at most once per local calendar day. run compares today's yyyyMMdd with
 * the date stored under "8_1" in the "Soqu" preferences. If they differ, it fills a tracking URL
 * template with network state, versions, sid and upload time. It pushes that URL to
 * SoquAirTrackModule as a template action and then stores today's date.
 */
package com.dorravan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 每天报送一次SDK版本信息
 */
class SoquAirSendAsauUpdataTrackTask extends SoquAirTask{

    private SharedPreferences sp;

    private Context mContext = null;
    protected SoquAirSendAsauUpdataTrackTask(Context context){
        mContext = context.getApplicationContext();
        sp = mContext.getSharedPreferences("Soqu", 0);
    }

    @Override public void run(){
        // The empty default never equals an 8-digit day, so the first run on a device always
        // sends.
        String field = sp.getString("8_1" , "");
        //如果sp中保存的日期和现在不一样，则报送。
        if(!field.equals(getDay())){
            sendTrack();
        }
    }

    public void sendTrack(){
        Map<String, String> params = new HashMap<String, String>();
        Time time = new Time();
        // The upload time is taken in GMT, while getDay uses the device's default time zone.
        time.switchTimezone("GMT +0000");
        time.setToNow();
        params.put("nws", String.valueOf(SoquAirDeviceInfo.getNetWorkState(mContext)));
        params.put("sdkv", VersionUtils.getInstace(mContext).getCoreVersion());
        params.put("upsdkv", VersionUtils.getInstace(mContext).getUpdataVersion());
        params.put("sid", SoquAirEntryService.getInstace(mContext).getSid());
        params.put("uptime" , time.format("%Y%m%d%H%M%S"));
        String baseURL = "http://notice.adtrack.example/trc/sdk/x.gif?ver=APN_8_1&pv=1&scr={#devices.scr#}&tzone={#devices.tzone#}&loc={#devices.loc#}&sl={#devices.sl#}&mac={#devices.mac#}&devt={#devices.devt#}&ds={#devices.ds#}&ijb={#devices.ijb#}&mid={#devices.mid#}&uidt={#devices.uidt#}&uid={#devices.uid#}&sv={#devices.sv#}&nws={#data.nws#}&appn={#devices.appn#}&opers={#devices.opers#}&locip={#devices.locip#}&sdkv={#data.sdkv#}&pid={#devices.pid#}&pf={#devices.pf#}&bdid={#devices.bdid#}&cn={#devices.cn#}&aid=6&clientt=6&upsdkv={#data.upsdkv#}&sid={#data.sid#}&uptime={#data.uptime#}";
        // The params map supplies the {#data.*#} placeholders: nws, sdkv, upsdkv, sid and uptime.
        String url = SoquAirDeviceInfo.replaceData(baseURL, "", "","","","",params);
        SoquAirAction action_postTrack = new SoquAirAction();
        action_postTrack.params.putString("trackUrl", url);
        SoquAirTrackModule.getInstance().pushSoquAirAction(SoquAirCode.Track_Template_Action, action_postTrack);
        // The day is stored as soon as the action is pushed, whether or not the request later
        // succeeds, so a failed send is not retried until the next day.
        mContext.getSharedPreferences("Soqu" , 0).edit().putString("8_1" , getDay()).commit();
    }

    private String getDay(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMdd");
        return myFmt.format(cal.getTime());
    }
}
