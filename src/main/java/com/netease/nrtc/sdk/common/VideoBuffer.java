/*
 * Read access to a planar video frame: its dimensions, per-plane strides, Y, U and V buffers,
 * plane copying and release.
 */
package com.netease.nrtc.sdk.common;

import java.nio.ByteBuffer;

public interface VideoBuffer {
    int getWidth();

    int getHeight();

    int getStride(int plane);

    boolean copyPlane(int width, int height, ByteBuffer dst);

    ByteBuffer getYPlane();

    int getStrideY();

    ByteBuffer getUPlane();

    int getStrideU();

    ByteBuffer getVPlane();

    int getStrideV();

    void release();
}
