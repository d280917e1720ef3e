/*
 * Estimates a frame rate and caps it by a target: updateFps derives the rate from the stamps in
 * frameTimestamps that fall within 2000 ms of a given time, and getFps runs that at the current
 * elapsed-realtime clock and returns the rounded, capped value.
 */
package com.netease.nrtc.video;

import android.os.SystemClock;

import com.netease.nrtc.base.Trace;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 控制视频帧率
 *
 */
public final class VideoFpsController {
    /**总帧数*/
    public int frameCount;

    /**丢弃帧数*/
    public int droppedCount;

    /**发送帧数*/
    public int sentCount;

    /**目标帧率*/
    public AtomicInteger targetFps;

    /**当前帧率*/
    public float currentFps;

    /**帧时间戳(ms)*/
    public long[] frameTimestamps;

    public VideoFpsController() {

        frameCount = 0;
        droppedCount = 0;
        sentCount = 0;

        targetFps = new AtomicInteger(15);
        currentFps = 0.0f;

        frameTimestamps = new long[90];
    }

    /**
     * 设置目标帧率
     *
     * @param target 目标帧率
     */
    public final void setTargetFps(int target) {
        Trace.info("VideoFpsController", "set target frame rate:" + target);
        // Zero or negative targets are only logged, leaving the previous target in place (15 by
        // default).
        if (target > 0) {
            targetFps.set(target);
        }
    }

    /**
     * 更新帧率
     *
     * @param timestamp 时间戳
     */
    public final void updateFps(long timestamp) {
        int count = 0;
        int i = 1;
        // Index 0 is never read; the scan runs from index 1 up to index 88 and stops at the first
        // empty slot or at a stamp more than 2000 ms older than timestamp.
        while (i < frameTimestamps.length - 1 && frameTimestamps[i] > 0
                && timestamp - frameTimestamps[i] <= 2000) {
            count++;
            i++;
        }
        // i stays 1 when no stamp qualifies, and the rate is then count, which is 0.
        if (i > 1) {
            long elapsed = timestamp - frameTimestamps[i - 1];
            currentFps = 1.0f;
            if (elapsed > 0) {
                // Example: 30 stamps counted over an elapsed 1500 ms give 30 * 1000 / 1500 = 20
                // fps.
                currentFps = count * 1000.0f / elapsed;
            }
        } else {
            currentFps = count;
        }
    }

    /**
     * 获取帧率
     *
     * @return 帧率
     */
    public final int getFps() {
        updateFps(SystemClock.elapsedRealtime());
        // Adding 0.5 before truncating rounds to nearest, so 14.6 becomes 15; the target then caps
        // it, so 20.0 with target 15 returns 15.
        return Math.min(targetFps.get(), (int) (currentFps + 0.5f));
    }
}
