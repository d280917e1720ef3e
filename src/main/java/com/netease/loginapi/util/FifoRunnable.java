/*
 * Wraps a job queued on FifoExecutor. Because scheduleNext runs in a finally block, the next
 * queued job still starts when this one throws.
 */
package com.netease.loginapi.util;

class FifoRunnable extends BackgroundTask.FifoExecutor.WrappedRunnable {
    final BackgroundTask.FifoExecutor executor;

    FifoRunnable(BackgroundTask.FifoExecutor executor, Runnable runnable) {
        executor.super(runnable);
        this.executor = executor;
    }

    public void run() {
        try {
            this.getRunnable().run();
        } finally {
            this.executor.scheduleNext();
        }
    }
}
