/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: an
 * immutable recent-contact entry; the store replaces it on every change. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

final class StandInRecentContact implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final int unreadCount;
    private final String content;
    private final long time;

    StandInRecentContact(String contactId, SessionTypeEnum sessionType, int unreadCount, String content, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.unreadCount = unreadCount;
        this.content = content;
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }
}
