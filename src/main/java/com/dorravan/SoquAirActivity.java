/*
 * Hosts a SoquAirActivityContent and forwards each lifecycle event to it, so the ad page logic
 * lives outside the Activity class.
 */
package com.dorravan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 广告着陆页，点击通知时打开，附带extra "adid"
 */
public class SoquAirActivity extends Activity {
    private SoquAirActivityContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new SoquAirActivityContent(savedInstanceState);
        // Attached before onCreate so the content's helpers find this Activity.
        content.attach(this);
        content.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent in the content sees the new extras.
        setIntent(intent);
        content.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return content.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The content pauses, and later is destroyed, before the superclass, while the Activity is
        // still intact.
        content.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        content.onDestroy();
        super.onDestroy();
    }
}
