/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the
 * hook that keeps messages out of forwarding. */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    /** true: the message can't be forwarded. */
    boolean shouldIgnore(IMMessage message);
}
