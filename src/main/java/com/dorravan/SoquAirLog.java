/*
 * Logs at debug or error level, tagged with the given class's simple name.
 */
package com.dorravan;

import android.util.Log;

/**
 * SDK日志，以类名为tag
 */
final class SoquAirLog {

    static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }
}
