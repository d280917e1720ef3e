/*
 * Static helpers that choose the supported fps range or size closest to a request. Each ranks
 * candidates by a sum of absolute distances.
 */
package com.netease.nrtc.video.capture;

import com.netease.nrtc.base.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CaptureSelector {

    /**
     * The requested fps is scaled by 1000 to match the range units. A range replaces the current
     * pick only when its summed distance is strictly smaller, so among tied ranges the first is
     * kept. Returns null for an empty list, and also when fps is 0, because the starting limit is
     * then 0. Example: 30 fps against [15000,30000] scores 15000 + 0 = 15000.
     */
    public static CaptureFormat.FpsRange selectFpsRange(List<CaptureFormat.FpsRange> supportedFpsRanges, int fps) {
        CaptureFormat.FpsRange fpsRangeResult = null;
        int desiredFps = fps * 1000;
        int minDiffer = 100 * desiredFps;
        for (CaptureFormat.FpsRange r : supportedFpsRanges) {
            int differ = Math.abs(desiredFps - r.min) + Math.abs(desiredFps - r.max);
            if (differ < minDiffer) {
                fpsRangeResult = r;
                minDiffer = differ;
            }
        }
        return fpsRangeResult;
    }

    /**
     * Score is |dw| + |dh|. Example: a request of 1280x720 scores 1280x960 at 240 and 960x720 at
     * 320, so 1280x960 is chosen. An empty list throws NoSuchElementException from
     * Collections.min.
     */
    public static Size findClosestSize(List<Size> sizes, final int width, final int height) {
        Size findSize = Collections.min(sizes, new ScoreComparator<Size>() {
            @Override
            final int score(Size size) {
                return Math.abs(width - size.width) + Math.abs(height - size.height);
            }
        });
        return findSize;
    }

    private static abstract class ScoreComparator<T> implements Comparator<T> {
        private ScoreComparator() {
        }

        abstract int score(T s);

        @Override
        public int compare(T x, T y) {
            return score(x) - score(y);
        }
    }

}
