/*
 * Maps quality levels 1 to 11 to capture sizes, all at 15 fps, from 176x144 up to 1920x1080,
 * matching the levels VideoConfig computes.
 */
package com.netease.nrtc.video.engine;

import android.util.SparseArray;

/**
 * Used to get video profile.
 */

public final class VideoSizes {

    private static SparseArray<CaptureConfig> capabilities;

    public static CaptureConfig getCapability(int level) {
        // The table is built lazily, and initCapabilities is synchronized, so every lookup briefly
        // takes the class lock.
        initCapabilities();

        // Levels outside 1 to 11, including 0 and negatives, fall back to level 4, which is
        // 352x288 at 15 fps.
        if (level <= 0 || level > 11) {
            return capabilities.get(4);
        } else {
            return capabilities.get(level);
        }
    }


    private static synchronized void initCapabilities() {
        if (capabilities == null) {
            capabilities = new SparseArray<>();
            capabilities.put(1, new CaptureConfig(176, 144, 15));
            capabilities.put(2, new CaptureConfig(240, 160, 15));
            capabilities.put(3, new CaptureConfig(320, 240, 15));
            capabilities.put(4, new CaptureConfig(352, 288, 15));
            capabilities.put(5, new CaptureConfig(480, 320, 15));
            capabilities.put(6, new CaptureConfig(640, 480, 15));
            capabilities.put(7, new CaptureConfig(854, 480, 15));//480p
            capabilities.put(8, new CaptureConfig(960, 540, 15));//540P
            capabilities.put(9, new CaptureConfig(960, 720, 15));
            capabilities.put(10, new CaptureConfig(1280, 720, 15));//720P
            capabilities.put(11, new CaptureConfig(1920, 1080, 15));//1080P
        }
    }


}
