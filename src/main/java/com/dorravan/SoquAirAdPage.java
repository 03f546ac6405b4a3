/*
 * WebView for an ad's landing page: it looks up the ad saved under Temp by its id, loads the
 * landing page URL, and reports each finished page load to an optional listener.
 */
package com.dorravan;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * 广告着陆页的WebView
 */
class SoquAirAdPage extends WebView {

    interface OnPageFinishedListener {
        void onPageFinished(int status);
    }

    private OnPageFinishedListener onPageFinishedListener;

    SoquAirAdPage(Activity activity, int adid) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener can be set after construction, so it is checked on each finish; the
                // status passed is always the success code.
                if (onPageFinishedListener != null)
                    onPageFinishedListener.onPageFinished(SoquAirCode.WEBVIEW_LOAD_SUCCESS);
            }
        });
        JSONObject ad = SoquAirAdModuleHelper.getJSON("Temp", String.valueOf(adid), false);
        // With no saved ad nothing is loaded and the listener is never called.
        if (ad != null)
            loadUrl(ad.optString(SoquAirAdModuleHelper.Landingpage));
    }

    void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }
}
