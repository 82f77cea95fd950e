/*
 * Debug logging behind a static switch that stays off until setDebug(true), so d prints nothing by
 * default.
 */
package com.fennolor.sdk.core.util;

import android.util.Log;

public class LogUtil {
    private static boolean debug = false;

    public static void setDebug(boolean _debug) {
        debug = _debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
