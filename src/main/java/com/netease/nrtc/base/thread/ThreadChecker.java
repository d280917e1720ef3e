/*
 * Remembers the thread that created it, and checkThread throws IllegalStateException when called
 * from any other thread.
 */
package com.netease.nrtc.base.thread;

//检测当前线程就是指定线程。
public final class ThreadChecker {
    public Thread thread = Thread.currentThread();

    public final void checkThread() {
        // The field is public; if it has been set to null, the next caller becomes the owner.
        if (this.thread == null) {
            this.thread = Thread.currentThread();
        }

        if (Thread.currentThread() != this.thread) {
            throw new IllegalStateException("Wrong thread");
        }
    }
}
