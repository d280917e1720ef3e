/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * AuthService over ImStandIn: login has the IM server check the accid/token pair (status
 * CONNECTING meanwhile); the callback follows on the main looper. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

final class AuthServiceImpl implements AuthService {

    private final ImStandIn runtime;

    AuthServiceImpl(ImStandIn runtime) {
        this.runtime = runtime;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo loginInfo) {
        return new StandInLoginFuture(runtime.login(loginInfo));
    }

    @Override
    public void logout() {
        runtime.logout();
    }

    @Override
    public int getKickedClientType() {
        return 0;
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient kickedClient) {
        // The stand-in has no other clients; there is nothing to kick.
        return StandInFuture.success(runtime, null);
    }

    @Override
    public boolean openLocalCache(String account) {
        return !ImStandIn.isEmpty(account);
    }
}
