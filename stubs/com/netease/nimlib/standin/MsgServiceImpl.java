/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * MsgService over the logged-in account's AccountStore. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.List;

/**
 * MsgService answered from the logged-in account's in-memory store under the runtime lock, not
 * from the IM server. Change notices go to recent-contact observers after the lock is released.
 */
final class MsgServiceImpl implements MsgService {

    private final ImStandIn runtime;

    MsgServiceImpl(ImStandIn runtime) {
        this.runtime = runtime;
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            return store == null ? 0 : store.totalUnread();
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        RecentContact changed;
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            if (store == null || ImStandIn.isEmpty(account)) {
                return;
            }
            changed = store.clearSession(account, sessionType);
        }
        if (changed != null) {
            runtime.notifyObservers(runtime.recentContactObservers, Collections.singletonList(changed));
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, so a resend is sent like a new message.
        return new StandInFuture<>(runtime, runtime.send(message), null);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            if (store == null) {
                return StandInFuture.failure(runtime, ImStandIn.CODE_NOT_LOGGED_IN);
            }
            if (anchor == null) {
                return StandInFuture.failure(runtime, ImStandIn.CODE_BAD_ARGUMENT);
            }
            return StandInFuture.success(runtime, store.query(anchor, direction, limit, asc));
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            if (store == null) {
                return StandInFuture.failure(runtime, ImStandIn.CODE_NOT_LOGGED_IN);
            }
            return StandInFuture.success(runtime, store.recentContacts());
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact changed;
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            if (store == null || ImStandIn.isEmpty(account)) {
                return;
            }
            changed = store.clearUnread(account, sessionType);
        }
        if (changed != null) {
            runtime.notifyObservers(runtime.recentContactObservers, Collections.singletonList(changed));
        }
    }
}
