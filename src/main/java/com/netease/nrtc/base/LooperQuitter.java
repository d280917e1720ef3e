/*
 * Runnable that quits the Looper passed to create, which is the only way to build one.
 */
package com.netease.nrtc.base;

import android.os.Looper;

public final class LooperQuitter implements Runnable {
    private final Looper looper;

    private LooperQuitter(Looper looper) {
        this.looper = looper;
    }

    public static Runnable create(Looper looper) {
        return new LooperQuitter(looper);
    }

    @Override
    public final void run() {
        this.looper.quit();
    }
}
