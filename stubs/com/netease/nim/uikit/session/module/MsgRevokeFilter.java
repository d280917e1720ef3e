/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the
 * hook that keeps messages out of the kit's revoke handling. */
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    /** true: the kit's revoke handling skips the message. */
    boolean shouldIgnore(IMMessage message);
}
