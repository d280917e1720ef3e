/*
 * Shared state for two memory sampling tasks on the MiscThread handler: process PSS, available
 * device memory and a cached ActivityManager.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.netease.nrtc.utility.MiscThread;

import java.lang.ref.SoftReference;

public final class MemoryMonitor {
    /**
     * volatile, so values written on the handler thread are seen by reading threads.
     */
    volatile long appMemoryMb = 0L;
    volatile long availableMemoryMb = 0L;
    SoftReference<ActivityManager> activityManagerRef = new SoftReference<ActivityManager>(null);
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    int[] pids = {android.os.Process.myPid()};
    private int sampleCount = 0;
    final Handler handler = MiscThread.getInstance().handler;

    MemoryMonitor() {
    }

    /**
     * Task that reads this process's total PSS through ActivityManager and stores it in the
     * monitor's appMemoryMb.
     */
    static final class AppMemoryTask implements Runnable {
        final MemoryMonitor monitor;
        final Context context;

        AppMemoryTask(MemoryMonitor monitor, Context context) {
            this.monitor = monitor;
            this.context = context;
        }

        public final void run() {
            // The manager is held softly, so it is fetched again from the context when it has been
            // cleared, then cached back.
            ActivityManager mgr = this.monitor.activityManagerRef.get();
            if (mgr == null) {
                mgr = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                this.monitor.activityManagerRef = new SoftReference(mgr);
            }

            android.os.Debug.MemoryInfo[] memInfos = mgr.getProcessMemoryInfo(this.monitor.pids);
            if (memInfos != null && memInfos.length > 0) {
                // getTotalPss reports kB, and the value is divided by 1024, e.g. 204800 becomes 200;
                // with no result it becomes 0.
                this.monitor.appMemoryMb = memInfos[0].getTotalPss() / 1024L;
            } else {
                this.monitor.appMemoryMb = 0L;
            }

        }
    }

    /**
     * Task that asks ActivityManager for system memory info and stores the available memory in
     * whole megabytes.
     */
    static final class AvailableMemoryTask implements Runnable {
        final MemoryMonitor monitor;
        final Context context;

        AvailableMemoryTask(MemoryMonitor monitor, Context context) {
            this.monitor = monitor;
            this.context = context;
        }

        public final void run() {
            ActivityManager mgr = this.monitor.activityManagerRef.get();
            if (mgr == null) {
                mgr = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                this.monitor.activityManagerRef = new SoftReference(mgr);
            }

            // Fills the monitor's reused MemoryInfo object in place rather than allocating one per
            // run.
            mgr.getMemoryInfo(this.monitor.memoryInfo);
            // Bytes to megabytes, truncating: 3221225472 bytes gives 3072.
            this.monitor.availableMemoryMb = this.monitor.memoryInfo.availMem / 1024L / 1024L;
        }
    }
}
