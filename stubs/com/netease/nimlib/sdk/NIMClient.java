/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * entry point. getService hands out the in-memory service implementations of
 * com.netease.nimlib.standin.ImStandIn; a service with no stand-in throws. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.standin.ImStandIn;

public final class NIMClient {

    private NIMClient() {
    }

    public static StatusCode getStatus() {
        return ImStandIn.get().getStatus();
    }

    public static <T> T getService(Class<T> clazz) {
        return ImStandIn.get().getService(clazz);
    }
}
