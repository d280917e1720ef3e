/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * relation service: black list and per-contact message notify (mute) flags, in memory per
 * account. Callbacks are posted on the main looper. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;

@NIMService
public interface FriendService {
    boolean isInBlackList(String account);

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    /** true unless the contact was muted with setMessageNotify(account, false). */
    boolean isNeedMessageNotify(String account);

    InvocationFuture<Void> setMessageNotify(String account, boolean notify);
}
