/*
 * Runs posted tasks one at a time on a single background HandlerThread. The first call to post
 * creates and starts that thread, and later calls reuse it through one static Handler.
 */
package com.netease.loginapi.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private static HandlerThread backgroundThread = null;
    private static Handler handler = null;

    public static void post(Runnable runnable){
        if(backgroundThread == null){
            backgroundThread = new HandlerThread("background thread");
            backgroundThread.start();
        }
        if(handler == null){
            handler = new Handler(backgroundThread.getLooper());
        }
        handler.post(runnable);
    }
}
