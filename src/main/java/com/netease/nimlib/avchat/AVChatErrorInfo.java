/*
 * Serializable carrier of a uid list from a response; hasUids is false for both a null list and an
 * empty one.
 */
package com.netease.nimlib.avchat;

import java.io.Serializable;
import java.util.List;

public final class AVChatErrorInfo implements Serializable {
    private List<String> uidList;

    public AVChatErrorInfo(List<String> uidList) {
        this.uidList = uidList;
    }

    public List<String> getUidList() {
        return uidList;
    }

    public boolean hasUids() {
        return uidList != null && uidList.size() > 0;
    }
}
