/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * MsgServiceObserve over ImStandIn. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

final class MsgServiceObserveImpl implements MsgServiceObserve {

    private final ImStandIn runtime;

    MsgServiceObserveImpl(ImStandIn runtime) {
        this.runtime = runtime;
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        ImStandIn.register(runtime.recentContactObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        ImStandIn.register(runtime.receiveMessageObservers, observer, register);
    }
}
