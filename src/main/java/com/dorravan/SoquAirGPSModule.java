/*
 * Returns the device's last known location as text from whichever enabled provider has one,
 * without asking for a fresh fix.
 */
package com.dorravan;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置信息
 */
final class SoquAirGPSModule {

    private static final SoquAirGPSModule ourInstance = new SoquAirGPSModule();

    static SoquAirGPSModule getInstance() {
        return ourInstance;
    }

    /**
     * @return 最后已知位置"纬度,经度"，没有或无权限时为空
     */
    String getLocation() {
        try {
            LocationManager lm = (LocationManager) SoquAirAppInfo.appContext.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order LocationManager lists them; the first non-null fix
            // wins, giving text such as 31.2,121.5.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null)
                    return location.getLatitude() + "," + location.getLongitude();
            }
        } catch (Exception e) {
            // A missing permission shows up here as a SecurityException and leads to an empty
            // string.
            SoquAirLog.e(SoquAirGPSModule.class, "getLocation: " + e);
        }
        return "";
    }
}
