/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * data of one account: messages per session, recent contacts with unread counts, black list and
 * muted contacts. Guarded by ImStandIn.lock. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AccountStore {

    final Map<String, List<IMMessage>> messages = new HashMap<>();
    final Map<String, StandInRecentContact> recents = new LinkedHashMap<>();
    final Set<String> blackList = new HashSet<>();
    final Set<String> muted = new HashSet<>();

    static String sessionKey(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** Stores the message and returns its session's updated recent contact. */
    RecentContact addMessage(IMMessage message, boolean countUnread) {
        String k = sessionKey(message.getSessionId(), message.getSessionType());
        List<IMMessage> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        list.add(message);
        StandInRecentContact old = recents.remove(k);
        int unread = old == null ? 0 : old.getUnreadCount();
        if (countUnread && (message.getConfig() == null || message.getConfig().enableUnreadCount)) {
            unread++;
        }
        StandInRecentContact updated = new StandInRecentContact(message.getSessionId(), message.getSessionType(), unread, message.getContent(), message.getTime());
        recents.put(k, updated);
        return updated;
    }

    /** Drops the session's messages; returns its recent contact if its unread count changed. */
    RecentContact clearSession(String sessionId, SessionTypeEnum type) {
        String k = sessionKey(sessionId, type);
        messages.remove(k);
        StandInRecentContact old = recents.get(k);
        if (old == null || old.getUnreadCount() == 0) {
            return null;
        }
        StandInRecentContact updated = new StandInRecentContact(sessionId, type, 0, old.getContent(), old.getTime());
        recents.put(k, updated);
        return updated;
    }

    /** Zeroes the session's unread count; returns its recent contact if the count changed. */
    RecentContact clearUnread(String sessionId, SessionTypeEnum type) {
        String k = sessionKey(sessionId, type);
        StandInRecentContact old = recents.get(k);
        if (old == null || old.getUnreadCount() == 0) {
            return null;
        }
        StandInRecentContact updated = new StandInRecentContact(sessionId, type, 0, old.getContent(), old.getTime());
        recents.put(k, updated);
        return updated;
    }

    /** The recent contacts, the latest message first. */
    List<RecentContact> recentContacts() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.reverse(list);
        return list;
    }

    /**
     * Up to limit messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) the
     * anchor's time, the anchor itself left out; an anchor time of 0 with QUERY_OLD means from the
     * latest message. Returned oldest first when asc, else newest first.
     */
    List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> all = messages.get(sessionKey(anchor.getSessionId(), anchor.getSessionType()));
        List<IMMessage> found = new ArrayList<>();
        if (all != null) {
            long t = anchor.getTime();
            for (IMMessage m : all) {
                if (anchor.isTheSame(m)) {
                    continue;
                }
                boolean old = t == 0 || m.getTime() <= t;
                if (direction == QueryDirectionEnum.QUERY_NEW ? m.getTime() >= t : old) {
                    found.add(m);
                }
            }
        }
        if (limit > 0 && found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_NEW ? new ArrayList<>(found.subList(0, limit)) : new ArrayList<>(found.subList(found.size() - limit, found.size()));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return found;
    }

    int totalUnread() {
        int total = 0;
        for (StandInRecentContact recent : recents.values()) {
            total += recent.getUnreadCount();
        }
        return total;
    }
}
