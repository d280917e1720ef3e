/*
 * Serializable options for forced push to selected members: a flag that starts true, plus a target
 * account list and push content that both start null until set.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

public class MemberPushOption implements Serializable {
    private String forcePushContent = null;
    private List<String> forcePushList = null;
    private boolean isForcePush = true;

    public String getForcePushContent() {
        return this.forcePushContent;
    }

    /**
     * Returns the held list itself, or null if it was never set.
     */
    public List<String> getForcePushList() {
        return this.forcePushList;
    }

    public boolean isForcePush() {
        return this.isForcePush;
    }

    public void setForcePush(boolean isForcePush) {
        this.isForcePush = isForcePush;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * option.
     */
    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }
}
