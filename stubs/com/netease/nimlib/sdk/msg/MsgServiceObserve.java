/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * message observers; events are posted on the main looper. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

@NIMService
@ObserverService
public interface MsgServiceObserve {
    /** Notified with the changed recent contacts of the logged-in account. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /** Notified with the messages that arrive for the logged-in account. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
