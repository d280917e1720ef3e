/*
 * Immutable width and height pair with value equality and a WxH text form, for example 640x480.
 */
package com.netease.nrtc.base;

public final class Size {
    public final int height;
    public final int width;

    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Equal only to another Size with the same width and height; since the class is final, no
        // subclass can take part.
        if ((obj instanceof Size) && this.width == ((Size) obj).width && this.height == ((Size) obj).height) {
            equal = true;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return (this.width * 65537) + 1 + this.height;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
