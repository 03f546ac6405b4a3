/*
 * Base for content objects that an Activity drives: the Activity builds the content, attaches
 * itself, then forwards its lifecycle calls. The content reaches the intent, window and system
 * services only through the attached Activity. Each protected helper dereferences that Activity,
 * so attach must run before onCreate or any helper.
 */
package com.dorravan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Activity的内容基类：Activity把生命周期交给它，它通过Activity操作界面
 */
abstract class AsauBaseActivityContent {
    /**
     * Null until attach is called.
     */
    private Activity activity;

    AsauBaseActivityContent(Bundle bundle) {
    }

    void attach(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected Intent getIntent() {
        return activity.getIntent();
    }

    protected void finish() {
        activity.finish();
    }

    protected void setRequestedOrientation(int requestedOrientation) {
        activity.setRequestedOrientation(requestedOrientation);
    }

    protected Object getSystemService(String name) {
        return activity.getSystemService(name);
    }

    protected void registerForContextMenu(View view) {
        activity.registerForContextMenu(view);
    }

    protected void setContentView(View view) {
        activity.setContentView(view);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onNewIntent(Intent intent) {
    }

    /**
     * @return 是否已处理；未处理的按键交给Activity
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops SoquAirActivity from passing the key on to the Activity's own
        // handling.
        return false;
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }
}
