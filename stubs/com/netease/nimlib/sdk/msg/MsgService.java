/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * message service; the stand-in keeps messages and unread counts in memory per account. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

@NIMService
public interface MsgService {
    /** Sum of the unread counts of all recent contacts of the logged-in account (0 when none). */
    int getTotalUnreadCount();

    /** Drops the stored messages of the session and zeroes its unread count. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Sends a message made by MessageBuilder; resend is ignored by the stand-in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Messages of the anchor's session (anchor from MessageBuilder.createEmptyMessage, time 0 = latest). */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** The recent contacts of the logged-in account, the latest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Zeroes the unread count of the session. */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);
}
