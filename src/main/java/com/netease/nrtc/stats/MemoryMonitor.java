/*
 * Shared state for two memory sampling tasks on the MiscThread handler: process PSS, available
 * device memory and a cached ActivityManager.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.os.Handler;

import com.netease.nrtc.utility.MiscThread;

import java.lang.ref.SoftReference;

public final class MemoryMonitor {
    /**
     * volatile, so values written on the handler thread are seen by reading threads.
     */
    volatile long appMemoryKb = 0L;
    volatile long availableMemoryMb = 0L;
    SoftReference<ActivityManager> activityManagerRef = new SoftReference<ActivityManager>(null);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    int[] pids = {android.os.Process.myPid()};
    private int sampleCount = 0;
    final Handler handler = MiscThread.getInstance().handler;

    MemoryMonitor() {
    }
}
