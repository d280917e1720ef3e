/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * result of a request. Most requests complete at once; a login completes when the IM server has
 * answered. The callback is posted on the main looper once both the result and the callback are
 * there, whichever comes first, and runs once. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class StandInFuture<T> implements InvocationFuture<T> {

    private final ImStandIn runtime;
    private int code;
    private T result;
    private boolean done;
    private RequestCallback<T> callback;
    private boolean delivered;

    /** A request still running; complete() gives its result. */
    StandInFuture(ImStandIn runtime) {
        this.runtime = runtime;
    }

    StandInFuture(ImStandIn runtime, int code, T result) {
        this(runtime);
        complete(code, result);
    }

    static <T> StandInFuture<T> success(ImStandIn runtime, T result) {
        return new StandInFuture<>(runtime, ImStandIn.CODE_OK, result);
    }

    static <T> StandInFuture<T> failure(ImStandIn runtime, int code) {
        return new StandInFuture<>(runtime, code, null);
    }

    public synchronized int getCode() {
        return code;
    }

    void complete(int code, T result) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.code = code;
            this.result = result;
        }
        deliver();
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (this.callback != null) {
                return;
            }
            this.callback = callback;
        }
        deliver();
    }

    private void deliver() {
        final RequestCallback<T> cb;
        final int c;
        final T r;
        synchronized (this) {
            if (!done || callback == null || delivered) {
                return;
            }
            delivered = true;
            cb = callback;
            c = code;
            r = result;
        }
        runtime.post(() -> {
            if (c == ImStandIn.CODE_OK) {
                cb.onSuccess(r);
            } else {
                cb.onFailed(c);
            }
        });
    }
}
