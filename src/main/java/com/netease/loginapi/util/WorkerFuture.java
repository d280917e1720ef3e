package com.netease.loginapi.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * The future of a BackgroundTask. When the work ends without TaskWorker having posted a result
 * (cancelled before it ran), the result (null) is posted here, so the task still finishes.
 */
class WorkerFuture<Result> extends BackgroundTask.TaskFuture<Result> {
    private final BackgroundTask owner;

    WorkerFuture(BackgroundTask owner, BackgroundTask.WorkerCallable<?, Result> callable) {
        super(callable);
        this.owner = owner;
    }

    @Override
    protected void done() {
        try {
            owner.postResultIfNotInvoked(get());
        } catch (InterruptedException e) {
            Trace.p(WorkerFuture.class, "interrupted");
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            owner.postResultIfNotInvoked(null);
        }
    }
}
