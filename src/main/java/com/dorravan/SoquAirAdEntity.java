/*
 * Wraps one ad's JSON and exposes its fields through opt getters, so a missing key gives an empty
 * string or 0 instead of an exception.
 */
package com.dorravan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据
 */
public class SoquAirAdEntity {

    /**
     * Starts empty so the getters work before parseAd; a failed parse keeps the previous object.
     */
    private JSONObject ad = new JSONObject();

    public void parseAd(String adStr) {
        try {
            ad = new JSONObject(adStr);
        } catch (JSONException e) {
            SoquAirLog.e(SoquAirAdEntity.class, "parseAd: " + e);
        }
    }

    public String getAdtype() {
        return ad.optString("adtype");
    }

    public int getCampaignid() {
        return ad.optInt("campaignid");
    }

    public int getAdgroupid() {
        return ad.optInt("adgroupid");
    }

    public int getAdcreativeid() {
        return ad.optInt("adcreativeid");
    }

    public String getToken() {
        return ad.optString("token");
    }

    public int getAction() {
        return ad.optInt("action");
    }

    public JSONArray getClickList() {
        // Unlike the other getters, gives null when clicklist is missing or not an array.
        return ad.optJSONArray("clicklist");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getText1() {
        return ad.optString("text1");
    }

    public String getText2() {
        return ad.optString("text2");
    }

    /**
     * @return 图标的缓存文件路径
     */
    public String getIcon() {
        StringBuilder cacheURL = new StringBuilder();
        // Only the cache path is kept; the second builder's output is discarded.
        SoquAirAdModuleHelper.generateCacheURLFormSourceURL(null, ad.optString("icon"), cacheURL, new StringBuilder());
        return cacheURL.toString();
    }
}
