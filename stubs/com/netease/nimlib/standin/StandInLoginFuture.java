/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * future of a login. AbortableFuture of the tree extends the raw InvocationFuture, so this wraps a
 * StandInFuture; aborting is not offered, so abort() always answers false. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

final class StandInLoginFuture implements AbortableFuture<LoginInfo> {

    private final StandInFuture<LoginInfo> future;

    StandInLoginFuture(StandInFuture<LoginInfo> future) {
        this.future = future;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setCallback(RequestCallback callback) {
        future.setCallback(callback);
    }

    @Override
    public boolean abort() {
        return false;
    }
}
