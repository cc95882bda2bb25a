/*
 * Sends verbose lines and errors to the system log under one fixed tag, joining the parts of a
 * verbose message with single spaces.
 */
package com.drabelio.stack.lite.aplog.core.logcat;

import android.util.Log;

public final class TraceLogger {
    private static final String TAG = "aplog";

    public static void v(String... messages) {
        Log.v(TAG, String.join(" ", messages));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
