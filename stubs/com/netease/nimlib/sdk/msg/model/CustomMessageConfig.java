/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * per-message options; the stand-in honours only whether a message counts as unread. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** false keeps an incoming message out of the unread counts. */
    public boolean enableUnreadCount = true;
}
