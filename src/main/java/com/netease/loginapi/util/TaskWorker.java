/*
 * The pool-thread body of a task: it marks the task invoked, lowers its thread to background
 * priority (10), runs doInBackground, posts the result, and returns it as the future's value.
 */
package com.netease.loginapi.util;

class TaskWorker extends BackgroundTask.WorkerCallable {
    final BackgroundTask owner;

    public Object call() throws Exception {
        this.owner.mTaskInvoked.set(true);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return this.owner.postResult(this.owner.doInBackground(this.params));
    }

    TaskWorker(BackgroundTask task) {
        this.owner = task;
    }
}
