package com.drabelio.stack.lite.aplog.core;

import android.content.Context;

/**
 * The real log context, made once when logging is enabled.
 */
public class LogContextImpl implements ILogContext {
    private final Context mContext;

    public LogContextImpl(Context context) {
        // Only the application context is kept, so no activity is held past its life.
        mContext = context.getApplicationContext();
    }
}
