/*
 * Track slot that handles the stream track action code.
 */
package com.dorravan;

import android.os.Handler;

class SoquAirTrackStreamSlot extends SoquAirTrackSlot {
    SoquAirTrackStreamSlot(Handler fatherHandler) {
        super(fatherHandler);
        messageCode = SoquAirCode.Track_Stream_Action;
    }
}
