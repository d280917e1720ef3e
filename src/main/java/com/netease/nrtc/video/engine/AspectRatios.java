/*
 * Picks the closest of seven fixed aspect ratios, numbered 1 to 7, for a width and height. The
 * ratio table is static and is built on first use behind a synchronized null check.
 */
package com.netease.nrtc.video.engine;

import android.util.SparseArray;

import com.netease.nrtc.base.Size;

/**
 * Finds the index of the standard aspect ratio closest to a given size.
 */

public final class AspectRatios {
    private static SparseArray<Size> ratios;

    public static int closestRatioIndex(int width, int height) {
        if (ratios == null) {
            initRatios();
        }

        // The error bound starts at the input's own quotient, so 0 is returned only if no entry is
        // closer than that, and strict < keeps the lower index on ties. Example: 640x480 gives
        // 1.333, which steps through 1 (0.333) and 2 (0.167) to 4 (0), so the result is 4.
        float minError = (float) width / height;
        int selectedIndex = 0;
        for (int i = 1; i <= 7; i++) {
            Size ratio = ratios.get(i);
            float ratioWH = (float) ratio.width / ratio.height;
            if (Math.abs(ratioWH - (float) width / height) < minError) {
                minError = Math.abs(ratioWH - (float) width / height);
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    private static synchronized void initRatios() {
        if (ratios == null) {
            ratios = new SparseArray<>();
            ratios.put(1, new Size(1, 1));
            ratios.put(2, new Size(3, 2));
            ratios.put(3, new Size(2, 3));
            ratios.put(4, new Size(4, 3));
            ratios.put(5, new Size(3, 4));
            ratios.put(6, new Size(16, 9));
            ratios.put(7, new Size(9, 16));
        }
    }
}
