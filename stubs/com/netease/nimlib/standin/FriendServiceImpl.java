/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * FriendService over the logged-in account's black list and muted set. Changes need a logged-in
 * account and a non-empty contact; otherwise the callback gets onFailed. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;

/**
 * Keeps black-list and mute changes only in the logged-in account's in-memory AccountStore, under
 * runtime.lock, and hands the check result code to a StandInFuture. With no account logged in or a
 * null contact, reads answer not black-listed and notify on.
 */
final class FriendServiceImpl implements FriendService {

    private final ImStandIn runtime;

    FriendServiceImpl(ImStandIn runtime) {
        this.runtime = runtime;
    }

    @Override
    public boolean isInBlackList(String account) {
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            return store != null && account != null && store.blackList.contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        synchronized (runtime.lock) {
            int code = check(account);
            if (code == ImStandIn.CODE_OK) {
                runtime.currentStore().blackList.add(account);
            }
            return new StandInFuture<>(runtime, code, null);
        }
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        synchronized (runtime.lock) {
            int code = check(account);
            if (code == ImStandIn.CODE_OK) {
                runtime.currentStore().blackList.remove(account);
            }
            return new StandInFuture<>(runtime, code, null);
        }
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        synchronized (runtime.lock) {
            AccountStore store = runtime.currentStore();
            return store == null || account == null || !store.muted.contains(account);
        }
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        synchronized (runtime.lock) {
            int code = check(account);
            if (code == ImStandIn.CODE_OK) {
                if (notify) {
                    runtime.currentStore().muted.remove(account);
                } else {
                    runtime.currentStore().muted.add(account);
                }
            }
            return new StandInFuture<>(runtime, code, null);
        }
    }

    /** Call with the lock held. */
    private int check(String account) {
        if (runtime.currentStore() == null) {
            return ImStandIn.CODE_NOT_LOGGED_IN;
        }
        if (ImStandIn.isEmpty(account)) {
            return ImStandIn.CODE_BAD_ARGUMENT;
        }
        return ImStandIn.CODE_OK;
    }
}
