package com.netease.nis.bugrpt.crash.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.bugrpt.collect.CrashDataUtil;

import java.io.File;

/**
 * 此ANR的哨兵线程.
 * 
 * 检查的逻辑是:
 *       每过[checkInterval]毫秒,就向主线程发一个对象,此对象会将一个变量++.
 *       如果等待[checkInterval]毫秒后,这个变量始终没有++,则证明主线程没有去处理消息,
 *       随后等待traces文件更新,更新后通知监控器上报ANR.
 * 
 */
public final class WatchThread extends Thread
{
    private static final int INITIAL_INTERVAL_MS = 5000; // ms
    private static final String TRACES_PATH = "/data/anr/traces.txt";
    private static final int MAX_WAIT_MS = 20000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ignoreDebugger = false;
    private int checkIntervalMs;
    /* 主线程消息积累而成的序号,每处理一次就会++ */
    volatile int generation = 0;
    /* 发送给主线程的任务,该任务唯一用途是将序列号++ */
    private final Runnable incrementTask = new IncrementTask(this);

    private AnrMonitor monitor = null;
    private long originalTraceTime = 0;
    
    private static long traceLastModified()
    {
        File file = new File(TRACES_PATH);
        if (file.exists()) 
        {
            return file.lastModified();
        }
        else
        {
            return 0;
        }
    }
    
    private static boolean traceReadable()
    {
        File file = new File(TRACES_PATH);
        if (file.exists())
        {
            return file.canRead();
        }
        else 
        {
            return false;
        }
    }
    
    public WatchThread(AnrMonitor monitor)
    {
        this.monitor = monitor;
        checkIntervalMs = INITIAL_INTERVAL_MS;
        originalTraceTime = traceLastModified();
    }
    
    private WatchThread setCheckInterval(int intervalMs)
    {
        checkIntervalMs = intervalMs;
        return this;
    }

    private WatchThread setIgnoreDebugger(boolean ignore)
    {
        ignoreDebugger = ignore;
        return this;
    }

    @Override
    public final void run()
    {
        if (!traceReadable())
        {
            return;
        }

        setName("|ANR-WatchThread|");
        while (!isInterrupted())
        {
            int last = generation;
            // 判断主线程状态
            mainHandler.post(incrementTask);

            CrashDataUtil.sleepMillis(checkIntervalMs);

            if (generation == last)
            {
                if (!ignoreDebugger && Debug.isDebuggerConnected())
                {
                    int counter = generation;
                }
                else
                {
                    // 随后轮询文件，最长等待约20秒，如果文件被写入，则通知监控器并结束本线程
                    boolean ok = false;
                    int count = 0;
                    do
                    {
                        ok = traceChanged();
                        if (ok)
                        {
                            if (monitor != null)
                            {
                                monitor.notifyTrace(TRACES_PATH);
                            }
                            return;
                        }
                        CrashDataUtil.sleepMillis(500);
                        if (count > (MAX_WAIT_MS / 500))
                        {
                            return;
                        }
                        ++count;
                    } while (true);
                }

            }
        }
    }
    
    private boolean traceChanged()
    {
        boolean changed = false;
        long lastModified = traceLastModified();
        if (lastModified != 0 && originalTraceTime != 0
                && lastModified != originalTraceTime)
        {
            changed = true;
            new StringBuilder()
                    .append("trace file changed:").append(lastModified)
                    .append(" orig:").append(originalTraceTime);
        }
        else
        {
            new StringBuilder()
                    .append("current:").append(lastModified)
                    .append(" orig:").append(originalTraceTime);
        }
        return changed;
    }
}
