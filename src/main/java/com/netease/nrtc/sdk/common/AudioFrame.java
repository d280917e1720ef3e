/*
 * Plain mutable holder for frame bytes in a ByteBuffer, with layout and timestamp fields.
 */
package com.netease.nrtc.sdk.common;

import java.nio.ByteBuffer;

public class AudioFrame {
    public ByteBuffer data;
    public int stride;
    public int width;
    public int height;
    public int rotation;
    public long timestamp;
}
