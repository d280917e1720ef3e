/*
 * Schedules Runnables on the main thread's Looper, each tagged with a token, so every task posted
 * under one token, including self-repeating ones, can be cancelled together through
 * removeCallbacks.
 */
package com.netease.newapp.tools.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * <pre>
 *     desc   : 在主线程执行任务的工具类
 * </pre>
 */
public class HandlerUtils {

    // 主线程的 Handler
    private static Handler mainHandler;

    static {
        initMainHandler();
    }

    public static void initMainHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r, Object token) {
        postDelayed(r, token, 0);
    }

    public static void postDelayed(Runnable r, Object token, long delay) {
        if (mainHandler == null || r == null) {
            return;
        }
        // Times use the uptime clock that the Handler schedules against.
        mainHandler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    /**
     * 循环运行的任务
     *
     * @param r     运行的任务
     * @param token token
     * @param delay 延迟执行时间
     * @param tick  每次运行的间隔
     */
    public static void postPeriodic(final Runnable r, final Object token, long delay, final long tick) {
        if (mainHandler == null || r == null) {
            return;
        }
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                r.run();
                // The wrapper re-posts itself under the same token after each run, so the next run
                // starts tick milliseconds after this one ends and removeCallbacks(token) stops
                // the cycle.
                mainHandler.postAtTime(this, token, SystemClock.uptimeMillis() + tick);
            }
        }, token, SystemClock.uptimeMillis() + delay);
    }

    public static void removeCallbacks(Object token) {
        if (mainHandler != null) {
            // A null token removes every pending callback and message on the main Handler.
            mainHandler.removeCallbacksAndMessages(token);
        }
    }

}
