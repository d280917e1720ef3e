/*
 * Keeps one Handler list shared by all instances. dispatchMessage posts each handler a Message
 * with type as what, the codes as arg1 and arg2, and the object.
 */
package com.netease.loginapi;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractURSSdk extends URSdk {
    private static final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    @Override
    public void registerHandler(Handler handler) {
        // Null is ignored, and addIfAbsent stops a handler from receiving each message twice.
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    @Override
    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    static void dispatchMessage(int type, int messageCode, int errorCode, Object messageObject) {
        for (Handler handler : handlers) {
            handler.obtainMessage(type, messageCode, errorCode, messageObject).sendToTarget();
        }
    }
}
