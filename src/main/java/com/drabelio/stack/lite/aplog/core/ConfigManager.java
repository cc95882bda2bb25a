package com.drabelio.stack.lite.aplog.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads from the private "drabelio_log_config" preferences whether logging is enabled (by default)
 * and whether old logs are cleared (not by default), so a setting on the device can change both.
 */
public class ConfigManager {
    /**
     * Made when the class loads, so getInstance() never returns null. Until init() runs, logging
     * counts as enabled and clearing as off.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();
    private boolean mEnable = true;
    private boolean mClear;

    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("drabelio_log_config", Context.MODE_PRIVATE);
        INSTANCE.mEnable = preferences.getBoolean("enable", true);
        INSTANCE.mClear = preferences.getBoolean("clear", false);
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isClear() {
        return mClear;
    }
}
