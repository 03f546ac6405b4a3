/*
 * Sends the configured activation tracking URLs at most once per local calendar day. It keeps the
 * last send date as a yyyyMMdd string under "act_time" in the "act_perference" preferences. run()
 * reads that date and compares it numerically with today's date. It calls sendActTrack() only when
 * no date is stored or the stored date is earlier. sendActTrack() queues one track action per
 * configured URL, with the current network state filled in. After all of them are queued without
 * error, it saves today's date so later runs that day skip.
 */
package com.dorravan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SoquAirActivTask extends SoquAirTask {
	
	private Context context;
	public SoquAirActivTask(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		try{
			SoquAirLog.d(SoquAirActivTask.class, "acttrackTask is Running");
			super.run();
            String localTime = getTime(context);
            SoquAirLog.d(SoquAirActivTask.class, "localTime--->" + localTime);
            // 当天已发送过则不再发送
            boolean sentToday = false;
            // With no stored date, sentToday stays false and the URLs are sent. A stored date that
            // does not parse as a number throws in isBefore, so the catch below logs it and
            // nothing is sent on this run.
            if (!TextUtils.isEmpty(localTime)) {
                 String sysTime = getFormatTime(System.currentTimeMillis());
                 SoquAirLog.d(SoquAirActivTask.class, "sysTime--->" + sysTime);
                 // A stored date equal to today, or even later than today, counts as already sent.
                 sentToday = !isBefore(localTime,sysTime);
            }
			if(!sentToday){
				sendActTrack();
        	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void sendActTrack(){
		SoquAirConfigureModule scm = SoquAirConfigureModule.getInstance();
		// The config value is expected to be a JSON array of URL templates.
		String actUrlStr = scm.getConfigureData("g_config", "g_monitor", "act");
		try{
			// 上报网络状态
			JSONArray actUrls = new JSONArray(actUrlStr);
			for(int i=0;i<actUrls.length();i++){
				String actUrl = actUrls.getString(i);
				
				// 替换{#nws#}
				Map exParams = new HashMap();
				// Fills the {#nws#} placeholder in each template with the current network state.
				exParams.put("nws", String.valueOf(SoquAirDeviceInfo.getNetWorkState(context)));
				String url = SoquAirDeviceInfo.replaceData(actUrl, "1", "", "", "", "", exParams);
				
				SoquAirAction action = new SoquAirAction();
				action.params.putString("trackUrl", url);
				SoquAirLog.d(SoquAirActivTask.class, "url-->"+url);
				SoquAirTrackModule.getInstance().pushSoquAirAction(SoquAirCode.Track_Template_Action, action);
			}
		}catch(Exception e){
			// The early return skips updateTime, so no date is saved and the next run tries again.
			return;
		}
		//保存数据
		SharedPreferences sp = context.getSharedPreferences("act_perference", Context.MODE_PRIVATE);
    	updateTime(System.currentTimeMillis(),sp);
    	SoquAirLog.d(SoquAirActivTask.class, "sendActTrack finish");
	}
	
	
    private String getTime(Context mContext){
    	if(mContext!=null){
    		SharedPreferences sp = mContext.getSharedPreferences("act_perference", Context.MODE_PRIVATE);
    		return sp.getString("act_time", null);
    	}else{
    		return null;
    	}
    }
    
    /**
     * commit() writes synchronously. The method returns true whether or not a preferences object
     * was given.
     */
    private boolean updateTime(long time,SharedPreferences sp){
    	String strTime = getFormatTime(time);
    	if(sp!=null){
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("act_time", strTime);
			ed.commit();
		}
    	return true;
    }
    
    @SuppressLint("SimpleDateFormat")
	private String getFormatTime(long time){
    	Date date = new Date(time);
    	// Formats with the device's default time zone, so "today" follows the local day boundary.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	return sdf.format(date);
    }
    
    /**
     * Fixed-width yyyyMMdd strings keep calendar order when read as longs: a stored value from
     * yesterday is always the smaller number.
     */
    private boolean isBefore(String localDate,String sysDate){
    	long localToDate = Long.parseLong(localDate);
    	long sysToDate = Long.parseLong(sysDate);
    	SoquAirLog.d(SoquAirActivTask.class, "localDate--->"+localDate+";sysDate--->"+sysDate);
    	return localToDate<sysToDate;
    }

}
