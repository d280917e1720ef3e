/*
 * Runs on the dispose checker thread 2000 ms after dispose began: it forces logout completion,
 * frees the handle and stops that thread.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.Trace;

final class DisposeTimeoutTask implements Runnable {
    private final NetEngine engine;

    @Override
    public final void run() {
        NetEngine engine = this.engine;
        Trace.warn("NetEngine", "net dispose timeout!");
        // Clears loggedIn first, so the dispose call on the next line frees the handle instead of
        // starting a new checker.
        engine.onLogoutFinished();
        engine.dispose();
        engine.checkHandler.getLooper().quit();
        engine.checkHandler = null;
    }

    DisposeTimeoutTask(NetEngine engine) {
        this.engine = engine;
    }
}
