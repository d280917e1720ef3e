/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * message service; the stand-in keeps messages and unread counts in memory per account. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

@NIMService
public interface MsgService {
    /** Sum of the unread counts of all recent contacts of the logged-in account (0 when none). */
    int getTotalUnreadCount();

    /** Drops the stored messages of the session and zeroes its unread count. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);
}
