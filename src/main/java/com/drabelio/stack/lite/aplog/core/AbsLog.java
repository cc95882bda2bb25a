package com.drabelio.stack.lite.aplog.core;

/**
 * Base of the log kinds; keeps the log's type, such as "behavior".
 */
public abstract class AbsLog {
    private final String mLogType;

    /**
     * The type is kept as given, with no check for null or empty.
     */
    public AbsLog(String logType) {
        mLogType = logType;
    }
}
