/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * result of a request. Requests complete at once; the callback is posted on the main looper
 * whether it is set before or after completion, and runs once. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class StandInFuture<T> implements InvocationFuture<T> {

    private final ImStandIn runtime;
    private final int code;
    private final T result;
    private boolean delivered;

    StandInFuture(ImStandIn runtime, int code, T result) {
        this.runtime = runtime;
        this.code = code;
        this.result = result;
    }

    static <T> StandInFuture<T> success(ImStandIn runtime, T result) {
        return new StandInFuture<>(runtime, ImStandIn.CODE_OK, result);
    }

    static <T> StandInFuture<T> failure(ImStandIn runtime, int code) {
        return new StandInFuture<>(runtime, code, null);
    }

    public int getCode() {
        return code;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        runtime.post(() -> {
            if (code == ImStandIn.CODE_OK) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
