/*
 * Wraps a job queued on SerialExecutor. After it runs, even by throwing, the finally block asks
 * the executor to start the next queued job, keeping jobs strictly one after another.
 */
package com.netease.loginapi.util;

@SuppressWarnings("all")
class SerialRunnable implements Runnable {
    final Runnable runnable;
    final BackgroundTask.SerialExecutor executor;

    @SuppressWarnings("all")
    SerialRunnable(BackgroundTask.SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    public void run() {
        try {
            this.runnable.run();
        } finally {
            this.executor.scheduleNext();
        }

    }
}
