/*
 * Computes frame and byte rates over a two-second window from parallel timestamp and size slots.
 * One lock guards every slot and result, so update and the getters never see partial results.
 */
package com.netease.nrtc.stats2;

import android.os.SystemClock;

import java.util.Arrays;

public final class RateCounter {
    private long byteRate;
    private int frameRate;
    private final Object lock = new Object();
    private long[] timestamps = new long[90];
    private long[] sizes = new long[90];

    public final void reset() {
        synchronized (this.lock) {
            Arrays.fill(this.timestamps, 0);
            Arrays.fill(this.sizes, 0);
        }
    }

    public final void update() {
        synchronized (this.lock) {
            long now = SystemClock.elapsedRealtime();
            int totalFrame = 0;
            int index = 0;
            long totalBytes = 0;
            // Only samples from the last two seconds are counted
            for (; index < 90 && this.timestamps[index] > 0 && now - this.timestamps[index] <= 2000L; index++) {
                totalFrame++;
                totalBytes += this.sizes[index];
            }
            this.byteRate = 0;
            this.frameRate = 0;
            // The scan stops at the first empty or stale slot, so the counted samples are the run
            // starting at index 0, and slot index-1 is taken as the oldest. Example: 30 samples,
            // the oldest 1500 ms ago, and 60000 bytes give frameRate 20 and byteRate 40000.
            if (index > 0) {
                long duration = now - this.timestamps[index - 1];
                if (duration > 0) {
                    this.frameRate = (int) (totalFrame * 1000.0F / duration);
                    this.byteRate = (long) (totalBytes * 1000.0F / duration);
                }
            }
        }
    }

    public final int getFrameRate() {
        int i;
        synchronized (this.lock) {
            i = this.frameRate;
        }
        return i;
    }

    public final long getByteRate() {
        long j;
        synchronized (this.lock) {
            // Returns the stored per-second byte rate divided by 1000, so 40000 reads as 40.
            j = this.byteRate / 1000L;
        }
        return j;
    }
}
