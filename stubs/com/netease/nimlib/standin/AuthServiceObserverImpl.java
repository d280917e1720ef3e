/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * AuthServiceObserver over ImStandIn. Online status changes are reported; the stand-in has no
 * other clients and no data sync, so those observers are kept but never called. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class AuthServiceObserverImpl implements AuthServiceObserver {

    private final ImStandIn runtime;
    private final List<Observer<List<OnlineClient>>> otherClientObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();

    AuthServiceObserverImpl(ImStandIn runtime) {
        this.runtime = runtime;
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImStandIn.register(runtime.onlineStatusObservers, observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        ImStandIn.register(otherClientObservers, observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        ImStandIn.register(syncObservers, observer, register);
    }
}
