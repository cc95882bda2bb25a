/*
 * Keeps one process-wide LoggerFactory that holds the logging setup: app id, log url, user and
 * device ids, biz fields and the active log context. The static init path runs realInitialize with
 * the given values and then persists them through ConfigSaver. The instance initialize(Context)
 * path reloads the saved app id and url instead, and proceeds only when both are non-empty.
 * realInitialize builds a LogContextImpl once while ConfigManager reports logging enabled;
 * otherwise it may delete stored log files. The app id, url and id setters write through to
 * ConfigSaver, so one of the initialize paths must run before them.
 */
package com.drabelio.stack.lite.aplog;

import android.content.Context;
import android.text.TextUtils;

import com.drabelio.stack.lite.aplog.core.ConfigManager;
import com.drabelio.stack.lite.aplog.core.EmptyLogContextImpl;
import com.drabelio.stack.lite.aplog.core.ILogContext;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;

import java.io.File;

public class LoggerFactory {
    private Context mContext;
    private String mAppId;
    private String mLogUrl;
    private boolean mHasInitialize;
    private ILogContext mLogContext;
    /**
     * getLogContext returns this empty implementation until a real context exists, so callers
     * never receive null.
     */
    private final ILogContext mEmptyLogContext;
    private ConfigSaver mConfigSaver;
    private String mDeviceId;
    private String mUserId;
    private String mBizType;
    private String mBizCode;

    public LoggerFactory() {
        mHasInitialize = false;
        // bizCode starts as "behavior", the same label BehaviorLog passes to its parent.
        mBizCode = "behavior";
        mEmptyLogContext = new EmptyLogContextImpl();
    }

    public static void init(Context context, String appId, String logUrl) {
        LoggerFactoryHolder.sInstance.initialize(context, appId, logUrl);
    }

    public static LoggerFactory instance() {
        return LoggerFactoryHolder.sInstance;
    }

    private void initialize(Context context, String appId, String logUrl) {
        TraceLogger.v(appId, logUrl);
        this.realInitialize(context, appId, logUrl);
        // The ConfigSaver is created after realInitialize because it reads mContext, which
        // realInitialize sets to the application context.
        mConfigSaver = new ConfigSaver(this.mContext);
        mConfigSaver.saveEnvironment(this.mAppId, this.mLogUrl);
    }

    private void realInitialize(Context context, String appId, String logUrl) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mLogUrl = logUrl;
        // ConfigManager.init runs on every call, but mHasInitialize below limits the creation of
        // LogContextImpl to the first enabled call; later calls still replace the context, app id
        // and url.
        ConfigManager.init(context);
        if (ConfigManager.getInstance().isEnable()) {
            if (!mHasInitialize) {
                mHasInitialize = true;
                mLogContext = new LogContextImpl(context);
            }
        } else {
            TraceLogger.v("logger is disable");
            // While logging is disabled, any existing log context is left as it is, and files
            // under the zmdap directory are deleted only when ConfigManager also requests a clear;
            // a failure there is logged and not rethrown.
            if (ConfigManager.getInstance().isClear()) {
                TraceLogger.v("clear all log file.");
                try {
                    FileUtil.deleteFileNotDir(new File(context.getFilesDir(), "zmdap"));
                } catch (Exception e) {
                    TraceLogger.e(e);
                }
            }
        }
    }

    public void initialize(Context context) {
        mConfigSaver = new ConfigSaver(context);
        String appId = mConfigSaver.getAppId();
        String logUrl = mConfigSaver.getLogUrl();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(logUrl)) {
            // The ids are restored before realInitialize; their setters also write back through
            // mConfigSaver, which is assigned just above.
            this.setUserId(mConfigSaver.getUserId());
            this.setDeviceId(mConfigSaver.getDeviceId());
            this.realInitialize(context, appId, logUrl);
        } else {
            TraceLogger.v("saved log environment is empty");
        }

    }

    public ILogContext getLogContext() {
        return mLogContext == null ? mEmptyLogContext : mLogContext;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Requires mConfigSaver, which only the initialize paths create; the whole app id and url pair
     * is rewritten on each call.
     */
    public void setAppId(String appId) {
        mAppId = appId;
        mConfigSaver.saveEnvironment(this.mAppId, this.mLogUrl);
    }

    public String getLogUrl() {
        return mLogUrl;
    }

    public void setLogUrl(String logUrl) {
        mLogUrl = logUrl;
        mConfigSaver.saveEnvironment(this.mAppId, this.mLogUrl);
    }

    public boolean isHasInitialize() {
        return mHasInitialize;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
        mConfigSaver.saveDeviceId(deviceId);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
        mConfigSaver.saveUserId(userId);
    }

    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    public String getBizCode() {
        return mBizCode;
    }

    public void setBizCode(String bizCode) {
        this.mBizCode = bizCode;
    }

    /**
     * Holder idiom: sInstance is created when the holder class is first initialized, on the first
     * init or instance call, and JVM class initialization makes that happen once.
     */
    private abstract static class LoggerFactoryHolder {
        public static LoggerFactory sInstance = new LoggerFactory();

    }
}
