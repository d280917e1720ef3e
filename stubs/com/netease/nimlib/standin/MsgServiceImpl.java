/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * MsgService over the logged-in account's AccountStore. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;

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
}
