/*
 * Shows a page's full-screen custom view, such as video, over the Activity's content frame, and
 * removes it when the page asks. customView and customViewCallback track the one view on screen.
 */
package com.dorravan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 在Activity上显示页面的全屏（视频）View
 */
class SoquAirAdWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;

    SoquAirAdWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    private ViewGroup getContentFrame() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by telling its
        // callback it is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        getContentFrame().addView(view, SoquAirActivityContent.COVER_SCREEN_PARAMS);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null)
            return;
        getContentFrame().removeView(customView);
        customView = null;
        // Called after customView is cleared, so a nested hide request returns early.
        customViewCallback.onCustomViewHidden();
    }

    boolean isCustomViewShowing() {
        return customView != null;
    }
}
