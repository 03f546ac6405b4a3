/*
 * Finds the icon ImageView in a notification view, giving null when the icon id is missing or is
 * not an ImageView.
 */
package com.dorravan;

import android.view.View;
import android.widget.ImageView;

final class SoquReceiverContent {

    /**
     * @return 通知布局中放图标的ImageView，没有时为null
     */
    static ImageView replaceView(View rv) {
        View icon = rv.findViewById(android.R.id.icon);
        return icon instanceof ImageView ? (ImageView) icon : null;
    }
}
