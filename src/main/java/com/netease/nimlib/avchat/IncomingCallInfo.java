/*
 * Serializable channel info carrying only a timestamp in milliseconds, written by setTimetagMs and
 * read back through getTimetagMs.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.Serializable;

public final class IncomingCallInfo implements AVChatChannelInfo, Serializable {

    private long timetagMs;

    public final void setTimetagMs(long last) {
        timetagMs = last;
    }

    @Override
    public final long getTimetagMs() {
        return timetagMs;
    }
}
