/*
 * Lazily created, process-wide helper thread named nrtc_misc; its public handler posts work onto
 * that thread's looper.
 */
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 辅助线程
 */
public class MiscThread {
    public static volatile MiscThread instance = null;
    
    public static MiscThread getInstance() {
        if (instance == null) {
            synchronized(MiscThread.class) {
                if (instance == null)
                    instance = new MiscThread();
            }
        }
        return instance;
    }
    
    public Handler handler = null;
    
    /**
     * The thread is started before getLooper is called, since only a running HandlerThread has a
     * looper to wrap.
     */
    private MiscThread() {
        HandlerThread thread = new HandlerThread("nrtc_misc");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
