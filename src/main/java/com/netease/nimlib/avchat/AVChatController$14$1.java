/*
 * Main-thread task that reports one uid as joined to the engine callback.
 */
package com.netease.nimlib.avchat;

final class AVChatController$14$1 implements Runnable {

    final AVChatController$14 observer;

    final long uid;

    AVChatController$14$1(AVChatController$14 observer, long uid) {
        this.observer = observer;
        this.uid = uid;
    }

    @Override
    public final void run() {
        // Checked when the task runs, not when it was posted; the event is dropped if the callback
        // is null at that point.
        if (this.observer.controller.engineCallback != null) {
            this.observer.controller.engineCallback.onUserJoined(this.uid);
        }
    }
}
