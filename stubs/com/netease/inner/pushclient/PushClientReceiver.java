/* Stand-in for the push client core's inner receiver (com.netease.inner.pushclient), which can't be had here: the
 * vendor receivers hand a message on as the broadcast the app's receiver takes (com.netease.pushclient's
 * ACTION_NOTIFY_MESSAGE, extra "message" = the message JSON); a new device id goes out as ACTION_NEW_ID (extra "devid"). */
package com.netease.inner.pushclient;

import android.content.Intent;

public class PushClientReceiver extends com.netease.pushclient.PushClientReceiver {
    public static final String ACTION_NEW_ID = "com.netease.pushclient.ACTION_NEW_ID";

    public static Intent createMessageIntent() {
        return new Intent(ACTION_NOTIFY_MESSAGE);
    }

    public static Intent createNewIDIntent() {
        return new Intent(ACTION_NEW_ID);
    }
}
