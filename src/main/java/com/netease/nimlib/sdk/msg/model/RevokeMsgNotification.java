/*
 * Serializable pair of a revoked message and the account that revoked it, both set once in the
 * constructor and only read afterwards.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private IMMessage message;
    private String revokeAccount;

    /**
     * No null checks; either argument may be stored as null.
     */
    public RevokeMsgNotification(IMMessage message, String revokeAccount) {
        this.message = message;
        this.revokeAccount = revokeAccount;
    }

    public IMMessage getMessage() {
        return this.message;
    }

    public String getRevokeAccount() {
        return this.revokeAccount;
    }
}
