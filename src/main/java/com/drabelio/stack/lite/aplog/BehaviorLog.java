/*
 * A log record that passes the label "behavior" to its AbsLog parent and adds a seed id and a map
 * of extra string parameters, both stored by reference exactly as given.
 */
package com.drabelio.stack.lite.aplog;

import com.drabelio.stack.lite.aplog.core.AbsLog;

import java.util.Map;

public class BehaviorLog extends AbsLog {

    private String seedId;
    private Map<String, String> mExtParams;

    public BehaviorLog() {
        super("behavior");
    }

    public String getSeedId() {
        return seedId;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        mExtParams = extParams;
    }
}
