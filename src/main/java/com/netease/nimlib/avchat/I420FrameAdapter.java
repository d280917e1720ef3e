/*
 * Presents a VideoBuffer as an AVChatI420Frame by forwarding every call: size, the Y, U and V
 * planes with their strides, buffer sizing, plane copying and release. It keeps no state beyond
 * the buffer reference.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatI420Frame;
import com.netease.nrtc.sdk.common.VideoBuffer;

import java.nio.ByteBuffer;

public final class I420FrameAdapter implements AVChatI420Frame {

    private VideoBuffer frame;

    public I420FrameAdapter(VideoBuffer frame) {
        this.frame = frame;
    }

    @Override
    public final int width() {
        return frame.getWidth();
    }

    @Override
    public final int height() {
        return frame.getHeight();
    }

    @Override
    public final ByteBuffer dataY() {
        return frame.getYPlane();
    }

    @Override
    public final ByteBuffer dataU() {
        return frame.getUPlane();
    }

    @Override
    public final ByteBuffer dataV() {
        return frame.getVPlane();
    }

    @Override
    public final int strideY() {
        return frame.getStrideY();
    }

    @Override
    public final int strideU() {
        return frame.getStrideU();
    }

    @Override
    public final int strideV() {
        return frame.getStrideV();
    }

    @Override
    public final int calcBufferSize(int type) {
        // The buffer size for a plane type is whatever getStride(type) returns; no width or height
        // arithmetic happens here.
        return frame.getStride(type);
    }

    @Override
    public final boolean convertFrame(int type, int size, ByteBuffer dstFrame) {
        // Success is whatever copyPlane reports for copying into dstFrame.
        return frame.copyPlane(type, size, dstFrame);
    }

    @Override
    public final void release() {
        frame.release();
    }

}
