/*
 * Integer strategy ids used like an enum; values() hands out a copy so callers cannot change the
 * internal array.
 */
package com.netease.nrtc.video.jitter;

@SuppressWarnings("all")
public final class VideoJbStrategy {
    protected VideoJbStrategy() {
    }

    public static final int kVideoJBStrategy1 = 1;
    private static final int[] strategyValues = new int[]{kVideoJBStrategy1};

    public static int[] values() {
        return strategyValues.clone();
    }
}
