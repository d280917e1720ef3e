/*
 * Helpers for running work on Android Handler threads: a shared main-thread Handler,
 * run-now-or-post dispatch, and waits that keep going through interrupts and re-set the interrupt
 * flag afterwards. It also offers a synchronous cross-thread call built from a posted Runnable and
 * a CountDownLatch. invokeAndWait relies on awaitUninterruptibly, and its Runnable overload adapts
 * to the Callable one.
 */
package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *  一个线程工具类：
 */


public final class ThreadUtils {


    private static final Object lock = new Object();
    private static Handler mainHandler = null;//主线程的handler

    /**
     * Created once under the lock on the first call, so every caller shares one Handler on the
     * main Looper.
     */
    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // Looper.myLooper() is null on a thread without a Looper, so such callers always post.
        final boolean checkOnUi = getMainHandler().getLooper() == Looper.myLooper();
        if (checkOnUi) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread; the delay is in milliseconds.
     */
    public static void postOnUiThread(Runnable runnable, long delayMills) {
        getMainHandler().postDelayed(runnable, delayMills);
    }

    public static String threadInfo() {
        StringBuilder b = new StringBuilder(100);
        b.append("@[name=").append(Thread.currentThread().getName())
                .append(", id=").append(Thread.currentThread().getId())
                .append("]");
        return b.toString();
    }


    /**
     * Only logs an error; execution continues on the current thread.
     */
    public static void checkOnUiThread() {
        Thread currThread = Thread.currentThread();
        if (currThread != Looper.getMainLooper().getThread()) {
            Log.e("ThreadUtils", "Not on ui thread!");
        }
    }

    /**
     * Waits at most about 500 ms in total: after an interrupt, the rest is recomputed from
     * elapsedRealtime, so an interrupt at 200 ms leaves 300 ms. The loop guard matters because
     * join(0) would wait forever. Returns true only if the thread has ended.
     */
    public static boolean joinThread(Thread thread) {
        long remaining = 500;
        boolean interrupted = false;

        long start = SystemClock.elapsedRealtime();
        while (remaining > 0) {
            try {
                thread.join(remaining);
                break;
            }
            catch (InterruptedException e) {
                // 合理的意外.
                interrupted = true;
                remaining = 500 - (SystemClock.elapsedRealtime() - start);
            }
        }

        // The interrupt is swallowed during the wait and restored here so callers can still see
        // it.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return !thread.isAlive();
    }

    interface InterruptibleWait {
        public void doWait() throws InterruptedException;
    }

    /**
     * Blocks until the count reaches zero, however often the caller is interrupted.
     */
    public static void awaitUninterruptibly(final CountDownLatch latch) {

        InterruptibleWait op = new InterruptibleWait() {
            @Override
            public void doWait() throws InterruptedException {
                latch.await();
            }
        };
        boolean interrupted = false;
        while (true) {
            try {
                op.doWait();
                break;
            }catch (InterruptedException e) {
                interrupted = true;
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The timeout covers the whole call, including time before any interrupt. Returns false when
     * the count did not reach zero in time, including when an interrupt arrives after the
     * deadline.
     */
    public static boolean awaitWithTimeout(final CountDownLatch latch, long timeoutmillis) {
        boolean done = false;
        long waitMills = timeoutmillis;
        long start = SystemClock.elapsedRealtime();
        boolean interrupted = false;

        while (true) {
            try {
                done = latch.await(waitMills, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                waitMills = timeoutmillis - (SystemClock.elapsedRealtime() - start);

                if (waitMills <= 0) {
                    break;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return done;
    }


    public static <V> V invokeAndWait(Handler thread, final Callable<V> callable) {

        V result = null;
        // On the handler's own thread the callable runs directly, since posting and then waiting
        // would block the very thread that must run it.
        final boolean otherThread = thread.getLooper().getThread() != Thread.currentThread();
        if (otherThread) {
             final class ResultHolder {
                 V value;
             }

             final ResultHolder resultHolder = new ResultHolder();
             final class ErrorHolder {
                 Exception exception;
             }

             final ErrorHolder  errorHolder = new ErrorHolder();
             final CountDownLatch latch  = new CountDownLatch(1);

             Runnable runner =  new Runnable() {
                 @Override
                 public void run() {
                     try {
                         resultHolder.value = callable.call();
                     } catch (Exception e) {
                         errorHolder.exception = e;
                     }
                     // Counting down after the result or error is stored lets the waiting thread,
                     // through the latch's memory guarantees, read both holders once await
                     // returns.
                     latch.countDown();
                 }
             };

             thread.post(runner);

             awaitUninterruptibly(latch);

             if (errorHolder.exception != null) {
                 // The rethrown stack puts the callee's frames first and the caller's after them;
                 // for example, 5 plus 8 frames gives 13 elements.
                 RuntimeException newEx = new RuntimeException(errorHolder.exception);
                 StackTraceElement[] stackBase = errorHolder.exception.getStackTrace();
                 StackTraceElement[] stackMe = newEx.getStackTrace();

                 StackTraceElement[] stackTrace = new StackTraceElement[stackBase.length + stackMe.length];

                 System.arraycopy(stackBase, 0, stackTrace, 0, stackBase.length);
                 System.arraycopy(stackMe, 0, stackTrace, stackBase.length, stackMe.length);
                 newEx.setStackTrace(stackTrace);
                 throw newEx;
             }

             result = resultHolder.value;

        } else {
            try {
                // Here any Exception, checked or not, comes back wrapped in a RuntimeException.
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return  result;
    }

    /**
     * Adapts the Runnable to a Callable that returns null, so exceptions are wrapped as in the
     * Callable version.
     */
    public static void invokeAndWait(Handler thread, final Runnable runnable) {
        invokeAndWait(thread, new Callable<Object>() {
            @Override
            public Object call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void runOnHandler(Handler handler, Runnable r) {

        // On the handler's thread it runs inline with any Exception wrapped; otherwise it posts
        // and returns at once without waiting.
        boolean originalThread = handler.getLooper().getThread() == Thread.currentThread();
        if (originalThread) {
            try {
                r.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            handler.post(r);
        }
    }

    public static void postOnHandler(Handler handler, Runnable r, long mills) {
        // A zero or negative delay goes through runOnHandler, so the task may run synchronously on
        // the handler's thread.
        if (mills <= 0) {
            runOnHandler(handler, r);
        } else {
            handler.postDelayed(r, mills);
        }
    }

    public static void removeFromHandler(Handler handler, Runnable r) {
        // Removes only pending posts of this exact Runnable; one that is already running is not
        // stopped.
        handler.removeCallbacks(r);
    }

}
