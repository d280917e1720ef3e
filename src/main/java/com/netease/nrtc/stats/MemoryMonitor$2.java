/*
 * Task that asks ActivityManager for system memory info and stores the available memory in whole
 * megabytes.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.SoftReference;

final class MemoryMonitor$2 implements Runnable {
    final MemoryMonitor monitor;
    final Context context;

    MemoryMonitor$2(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    public final void run() {
        ActivityManager mgr = (ActivityManager) this.monitor.activityManagerRef.get();
        if (mgr == null) {
            mgr = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            this.monitor.activityManagerRef = new SoftReference(mgr);
        }

        // Fills the monitor's reused MemoryInfo object in place rather than allocating one per
        // run.
        mgr.getMemoryInfo(this.monitor.memoryInfo);
        long availMem = this.monitor.memoryInfo.availMem;
        // Bytes to megabytes, truncating: 3221225472 bytes gives 3072.
        long availMb = availMem / 1024L / 1024L;
        this.monitor.availableMemoryMb = availMb;
    }
}
