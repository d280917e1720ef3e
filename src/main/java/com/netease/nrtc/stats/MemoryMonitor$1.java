/*
 * Task that reads this process's total PSS through ActivityManager and stores it in the monitor's
 * appMemoryKb.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.SoftReference;

final class MemoryMonitor$1 implements Runnable {
    final MemoryMonitor monitor;
    final Context context;

    MemoryMonitor$1(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    public final void run() {
        // The manager is held softly, so it is fetched again from the context when it has been
        // cleared, then cached back.
        ActivityManager mgr = (ActivityManager) this.monitor.activityManagerRef.get();
        if (mgr == null) {
            mgr = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            this.monitor.activityManagerRef = new SoftReference(mgr);
        }

        android.os.Debug.MemoryInfo[] memInfos = mgr.getProcessMemoryInfo(this.monitor.pids);
        if (memInfos != null && memInfos.length > 0) {
            // getTotalPss reports kB, and the value is divided by 1024, e.g. 204800 becomes 200;
            // with no result it becomes 0.
            int totalPss = memInfos[0].getTotalPss();
            long totalPssLong = (long) totalPss;
            this.monitor.appMemoryKb = totalPssLong / 1024L;
        } else {
            this.monitor.appMemoryKb = 0L;
        }

    }
}
