/*
 * Track slot that handles the template track action code.
 */
package com.dorravan;

import android.os.Handler;

class SoquAirTrackTemplateSlot extends SoquAirTrackSlot {
    SoquAirTrackTemplateSlot(Handler fatherHandler) {
        super(fatherHandler);
        messageCode = SoquAirCode.Track_Template_Action;
    }
}
