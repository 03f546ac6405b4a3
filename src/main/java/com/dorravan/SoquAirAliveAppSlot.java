/*
 * Track slot that handles the alive-app track action code.
 */
package com.dorravan;

import android.os.Handler;

class SoquAirAliveAppSlot extends SoquAirTrackSlot {
    SoquAirAliveAppSlot(Handler fatherHandler) {
        super(fatherHandler);
        messageCode = SoquAirCode.Track_Alive_Action;
    }
}
