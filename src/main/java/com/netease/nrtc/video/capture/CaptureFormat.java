/*
 * Value type for a capture mode: frame width, frame height and an fps range. Equality and hashing
 * use the width, the height and both range bounds. getFrameSize works out the byte size of one
 * frame for image format 17 and caches it. FpsRange stores its bounds in thousandths of a frame
 * per second, which is why toString divides them by 1000.
 */
package com.netease.nrtc.video.capture;

import android.graphics.ImageFormat;

public final class CaptureFormat {
    private final int format = 17;
    public final int width;
    public final int height;
    public final FpsRange fpsRange;
    private int cachedFrameSize = 0;

    public CaptureFormat(int width, int height, FpsRange fpsRange) {
        this.width = width;
        this.height = height;
        this.fpsRange = fpsRange;
    }

    /**
     * Computes width*height*bitsPerPixel/8 on the first call and caches it, with 0 meaning not yet
     * computed. Example: at 640x480, a format reporting 16 bits per pixel gives 614400 bytes.
     */
    public final int getFrameSize() {
        if (this.cachedFrameSize == 0) {
            this.cachedFrameSize = this.width * this.height * ImageFormat.getBitsPerPixel(17) / 8;
        }

        return this.cachedFrameSize;
    }

    public final String toString() {
        return this.width + "x" + this.height + "@" +  this.fpsRange;
    }

    public final boolean equals(Object other) {
        boolean result = true;
        if (!(other instanceof CaptureFormat)) {
            result = false;
        } else {
            CaptureFormat otherFormat = (CaptureFormat)other;
            if (this.width != otherFormat.width
                    || this.height != otherFormat.height
                    || !this.fpsRange.equals(otherFormat.fpsRange)) {
                result = false;
            }
        }
        return result;
    }

    public final int hashCode() {
        return (this.width * 65497 + this.height) * 251 + 1 + this.fpsRange.hashCode();
    }

    public static final class FpsRange {
        public int min;
        public int max;

        public FpsRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public final String toString() {
            // Prints both bounds divided by 1000, so a range of (15000, 30000) shows as
            // [15.0:30.0].
            return "[" + (float) this.min / 1000.0F + ":" + (float) this.max / 1000.0F + "]";
        }

        public final boolean equals(Object other) {
            boolean result = true;
            if (!(other instanceof FpsRange)) {
                result = false;
            } else {
                FpsRange otherFpsRange = (FpsRange)other;
                if (this.min != otherFpsRange.min || this.max != otherFpsRange.max) {
                    result = false;
                }
            }
            return result;
        }

        public final int hashCode() {
            return 65537 * this.min + 1 + this.max;
        }

    }

}
