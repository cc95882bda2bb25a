/*
 * Reads and writes four string settings: the app id and log url as one pair, plus the device id
 * and user id each on its own. Every save opens an editor, puts its values and commits before
 * returning, and every getter yields an empty string for a key that was never saved.
 */
package com.drabelio.stack.lite.aplog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the log environment and ids in the private "drabelio_config_saver" preferences file.
 */
public class ConfigSaver {
    public static final String DEVICE_ID = "d_id";
    public static final String USER_ID = "u_id";
    private final String LOG_URL = "log_url";
    private final String APP_ID = "app_id";
    private SharedPreferences mSharedPreferences;


    public ConfigSaver(Context context) {
        mSharedPreferences = context.getSharedPreferences("drabelio_config_saver", Context.MODE_PRIVATE);
    }

    public void saveEnvironment(String appId, String logUrl) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(APP_ID, appId);
        editor.putString(LOG_URL, logUrl);
        editor.commit();
    }

    public String getAppId() {
        // The empty-string default is what LoggerFactory.initialize(Context) tests with
        // TextUtils.isEmpty to decide whether a saved environment exists.
        return mSharedPreferences.getString(APP_ID, "");
    }

    public String getLogUrl() {
        return mSharedPreferences.getString(LOG_URL, "");
    }

    public String getUserId() {
        return mSharedPreferences.getString(USER_ID, "");
    }

    public String getDeviceId() {
        return mSharedPreferences.getString(DEVICE_ID, "");
    }

    public void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DEVICE_ID, deviceId);
        editor.commit();
    }

    public void saveUserId(String userId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.commit();
    }
}
