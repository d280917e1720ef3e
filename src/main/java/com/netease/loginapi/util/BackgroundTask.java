/*
 * A base class for one-shot background jobs. A subclass supplies doInBackground. execute or
 * executeOnExecutor hands a future wrapping a TaskWorker to an executor, and the lifecycle
 * callbacks (onPreExecute, onProgressUpdate, then onPostExecute or onCancelled) arrive on the main
 * thread as messages through sHandler and TaskMessageCallback. All executors share one static
 * thread pool. SERIAL_EXECUTOR, the default, feeds it one job at a time, while FIFO_EXECUTOR keeps
 * one job active and prefers the newest queued job. Each instance runs once, moving from PENDING
 * to RUNNING to FINISHED.
 */
package com.netease.loginapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("all")
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final String LOG_TAG = "AsyncTask";
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory sThreadFactory = new NamedThreadFactory();
    /**
     * The shared pool has 3 core threads, at most 128 threads, and a 1-second keep-alive for
     * extras. Under ThreadPoolExecutor rules, threads beyond the core 3 are only started once
     * these 10 queue slots are full, and work arriving when both are exhausted is rejected.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(10);
    public static final Executor THREAD_POOL_EXECUTOR;
    public static final BackgroundTask.FifoExecutor FIFO_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR;
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;
    private static final int MESSAGE_PRE_EXECUTE = 4;
    private static final Handler sHandler;
    /**
     * This field is volatile so that a setDefaultExecutor call from any thread is seen by later
     * execute calls on other threads.
     */
    private static volatile Executor sDefaultExecutor;
    private final BackgroundTask.WorkerCallable<Params, Result> mWorker;
    private final BackgroundTask.TaskFuture<Result> mFuture;
    /**
     * Written on the submitting thread (RUNNING) and on the main thread (FINISHED), hence
     * volatile.
     */
    private volatile BackgroundTask.Status mStatus = BackgroundTask.Status.PENDING;
    /**
     * Set by TaskWorker.call as soon as the work starts. postResultIfNotInvoked checks it so a
     * result is never posted twice.
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Drops every job not yet started from the serial queue and the pool queue. Dropped tasks
     * receive neither finish nor onCancelled, running jobs continue, and FIFO_EXECUTOR's queue is
     * left alone.
     */
    public static void clearQueue() {
        BackgroundTask.SerialExecutor serial = (BackgroundTask.SerialExecutor) SERIAL_EXECUTOR;
        synchronized (serial) {
            serial.queue.clear();
            if (sPoolWorkQueue.remove(serial.active)) {
                serial.active = null;
            }
            sPoolWorkQueue.clear();
        }
    }

    /**
     * Runs a plain Runnable on the current default executor, with none of the task lifecycle
     * callbacks.
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    /**
     * Called on the main thread when a result message arrives. A cancelled task gets
     * onCancelled(result) instead of onPostExecute. The status becomes FINISHED only after the
     * callback returns, so getStatus still reports RUNNING inside it.
     */
    final void finish(Result result) {
        if (this.isCancelled()) {
            this.onCancelled(result);
        } else {
            this.onPostExecute(result);
        }

        this.mStatus = BackgroundTask.Status.FINISHED;
    }

    public void onCancelled() {
    }

    /**
     * Any static access forces the class initializer to run, which builds the main-looper handler
     * and the executors. The looper returned here is discarded.
     */
    public static void init() {
        sHandler.getLooper();
    }

    /**
     * By default, this routes to the no-argument onCancelled hook.
     */
    protected void onCancelled(Result result) {
        this.onCancelled();
    }

    public void onPostExecute(Result result) {
    }

    /**
     * Posts the result as message code 1, paired with this task. It returns the value unchanged so
     * that TaskWorker.call can also make it the future's value for get().
     */
    final Result postResult(Result result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new BackgroundTask.TaskMessage(this, result));
        message.sendToTarget();
        return result;
    }

    public void onPreExecute() {
    }

    /**
     * Posts only if TaskWorker.call never started. When call did run, it has posted the result
     * itself, so finish is reached once either way.
     */
    final void postResultIfNotInvoked(Result result) {
        boolean wasTaskInvoked = this.mTaskInvoked.get();
        if (!wasTaskInvoked) {
            this.postResult(result);
        }

    }

    protected void onProgressUpdate(Progress... values) {
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    /**
     * Progress goes out as message code 2 carrying the whole varargs array. Updates are silently
     * dropped once the task is cancelled.
     */
    protected final void publishProgress(Progress... values) {
        if (!this.isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new BackgroundTask.TaskMessage(this, values)).sendToTarget();
        }

    }

    /**
     * Wires the worker into a WorkerFuture. The setTask back-link lets FifoExecutor reach the task
     * from a queued future.
     */
    public BackgroundTask() {
        this.mWorker = new TaskWorker(this);
        this.mFuture = new WorkerFuture(this, this.mWorker);
        this.mFuture.setTask(this);
    }

    /**
     * Cancels through the future. isCancelled reads that same future, which is how finish later
     * picks onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public abstract Result doInBackground(Params... params);

    //开始启动异步任务
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return this.executeOnExecutor(sDefaultExecutor, params);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only a PENDING task may start. A second call throws, whether the task is running or
        // done.
        if (this.mStatus != BackgroundTask.Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        this.mStatus = BackgroundTask.Status.RUNNING;
        // Main-thread detection compares thread IDs. Off the main thread, onPreExecute is posted
        // as code 4, whose payload the callback never reads, and it then runs whenever the main
        // thread handles it, with nothing ordering it before doInBackground.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            onPreExecute();
        } else {
            android.os.Message message = sHandler.obtainMessage(MESSAGE_PRE_EXECUTE, new BackgroundTask.TaskMessage(this, new Integer[]{Integer.valueOf(0)}));
            message.sendToTarget();
        }

        // The params are stored before the future is submitted, so the worker reads them when call
        // runs on the pool thread.
        this.mWorker.params = params;
        exec.execute(this.mFuture);
        return this;
    }

    //获得最后的执行结果,异步任务执行完成后的结果会被加入到 mFuture中.这边以同步的方式去获取mFuture的结果,
    //如果没有把结果加入到 mFuture 中,那么这边会被wait
    public final Result get() throws InterruptedException, ExecutionException {
        return this.mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.mFuture.get(timeout, unit);
    }

    public final BackgroundTask.Status getStatus() {
        return this.mStatus;
    }

    public final boolean isCancelled() {
        return this.mFuture.isCancelled();
    }

    static {
        // The pool must exist before the two executors that submit to it. The handler is bound to
        // the main looper so that callbacks run there no matter which thread loads the class, and
        // the serial executor becomes the default.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        FIFO_EXECUTOR = new BackgroundTask.FifoExecutor();
        SERIAL_EXECUTOR = new BackgroundTask.SerialExecutor();
        sHandler = new Handler(Looper.getMainLooper(), new TaskMessageCallback());
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        private Status() {
        }
    }

    /**
     * Runs submitted jobs one at a time on the shared pool. The active field holds the current
     * wrapper, and each SerialRunnable calls scheduleNext when it ends to start the next one.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> queue = new ArrayDeque();
        Runnable active;

        private SerialExecutor() {
        }

        /**
         * Polls the oldest queued wrapper. When the queue is empty, active becomes null, so the
         * next execute call starts its job at once.
         */
        protected synchronized void scheduleNext() {
            this.active = this.queue.poll();
            if (this.active != null) {
                //调用线程池来执行异步任务
                THREAD_POOL_EXECUTOR.execute(this.active);
            }

        }

        public synchronized void execute(final Runnable runnable) {
            this.queue.offer(new SerialRunnable(this, runnable));
            // For example, three execute calls on an idle executor start the first immediately and
            // queue the other two, each starting as the previous one ends.
            if (this.active == null) {
                //调用实际的异步任务
                this.scheduleNext();
            }

        }

    }

    /**
     * Keeps at most one job running on the shared pool, and scheduleNext takes the most recently
     * queued job (pollLast) rather than the oldest.
     */
    public static class FifoExecutor implements Executor {
        private static final int MAX_ACTIVE = 1;
        private static final int MAX_QUEUED = 48;
        final ArrayDeque<Runnable> queue = new ArrayDeque();
        Runnable active;

        protected synchronized void scheduleNext() {
            // Because MAX_ACTIVE is 1, each call submits at most one job. When the queue is empty,
            // active ends as null, letting the next execute start immediately.
            for (int i = 0; i < MAX_ACTIVE && (this.active = this.queue.pollLast()) != null; ++i) {
                THREAD_POOL_EXECUTOR.execute(this.active);
            }

        }

        public synchronized void clearPending() {
            this.queue.clear();
        }

        public synchronized void execute(final Runnable runnable) {
            // Once more than 48 jobs are queued, the oldest entry at the head is removed before
            // the new one is added. If it wraps a TaskFuture, that future is cancelled, so the
            // task's onCancelled hook is reached on the main thread.
            if (this.queue.size() > MAX_QUEUED) {
                BackgroundTask.FifoExecutor.WrappedRunnable removed = (BackgroundTask.FifoExecutor.WrappedRunnable) this.queue.remove();
                Runnable wrapped = removed.getRunnable();
                if (wrapped instanceof BackgroundTask.TaskFuture) {
                    ((BackgroundTask.TaskFuture) wrapped).cancel(false);
                } else {
                    this.queue.addFirst(removed);
                }
            }

            this.queue.offer(new FifoRunnable(this, runnable));
            if (this.active == null) {
                this.scheduleNext();
            }

        }

        @SuppressWarnings("hiding")
        abstract class WrappedRunnable implements Runnable {
            @SuppressWarnings("hiding")
            public Runnable wrapped;

            public WrappedRunnable(Runnable wrapped) {
                this.wrapped = wrapped;
            }

            public Runnable getRunnable() {
                return this.wrapped;
            }
        }
    }

    static class InternalHandler extends Handler {
        private InternalHandler() {
        }

        public void handleMessage(Message msg) {
            BackgroundTask.TaskMessage result = (BackgroundTask.TaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
            }

        }
    }

    /**
     * Pairs a task with its message payload. Result messages read data[0], and progress messages
     * pass the whole array.
     */
    static class TaskMessage<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * The params field is filled by executeOnExecutor just before submission and read when call
     * runs.
     */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * The task back-reference is attached after construction through setTask, so getTask returns
     * null until then.
     */
    public static class TaskFuture<T> extends FutureTask<T> {
        private BackgroundTask task;

        public TaskFuture(Runnable runnable, T result) {
            super(runnable, result);
        }

        public TaskFuture(Callable<T> innercallable) {
            super(innercallable);
        }

        public BackgroundTask getTask() {
            return this.task;
        }

        public void setTask(BackgroundTask task) {
            this.task = task;
        }
    }
}
