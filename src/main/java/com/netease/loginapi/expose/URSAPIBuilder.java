/*
 * Options of a login API instance. Only the callback can be set, through the constructor, so tag
 * and progress stay null, minInterval stays zero and interruptErrorDisallowed stays false.
 */
package com.netease.loginapi.expose;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.URSdkImpl;

public class URSAPIBuilder implements Reserved {
    private URSAPICallback callback;
    private Object tag;
    private boolean interruptErrorDisallowed;
    private Progress progress;
    private int minInterval;

    public URSAPIBuilder(URSAPICallback callback) {
        this.callback = callback;
    }

    public URSAPICallback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isInterruptErrorDisallowed() {
        return interruptErrorDisallowed;
    }

    public Progress getProgress() {
        return progress;
    }

    public int getMinInterval() {
        return minInterval;
    }

    /**
     * Each call creates a new URSdkImpl using URSdk's context.
     */
    public URSdk build() {
        return new URSdkImpl(URSdk.getContext(), this);
    }
}
