/*
 * Posted to the main thread by onLogoutFinished; it calls the engine's listener there and skips a
 * null listener.
 */
package com.netease.nrtc.net;

final class LogoutFinishTask implements Runnable {
    private final NetEngine engine;

    @Override
    public final void run() {
        NetEngine engine = this.engine;
        if (engine.listener != null) {
            engine.listener.onFinished();
        }
    }

    LogoutFinishTask(NetEngine engine) {
        this.engine = engine;
    }
}
