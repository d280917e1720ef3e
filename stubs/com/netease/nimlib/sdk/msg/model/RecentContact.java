/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: one
 * entry of the recent-contact list: the last message of a session and its unread count. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    String getContent();

    long getTime();
}
