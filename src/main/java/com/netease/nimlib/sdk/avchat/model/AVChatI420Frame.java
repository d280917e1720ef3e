/*
 * Describes a planar video frame as three ByteBuffers for Y, U and V, each with its own stride,
 * together with the frame's width and height. A frame can report the buffer size needed for
 * another format and convert itself into a caller-supplied buffer. Target formats are named by the
 * integer codes in the nested AVChatVideoFormat. release is part of the contract, so a holder has
 * a defined call to end its use of the frame.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.nio.ByteBuffer;

/**
 * 视频帧
 *
 */
public interface AVChatI420Frame {

    /**
     * 获取图像Y数据
     *
     */
    ByteBuffer dataY();

    /**
     * 获取图像U数据
     *
     */
    ByteBuffer dataU();

    /**
     * 获取图像V数据
     *
     */
    ByteBuffer dataV();

    /**
     * 视频Y分量跨度
     *
     * @return Y分量跨度
     */
    public int strideY();

    /**
     * 视频U分量跨度
     *
     * @return U分量跨度
     */
    public int strideU();

    /**
     * 视频V分量跨度
     *
     * @return V分量跨度
     */
    public int strideV();

    /**
     * 视频帧宽度
     *
     * @return 视频帧宽度
     */
    public int width();

    /**
     * 视频帧高度
     *
     * @return 视频帧高度
     */
    public int height();

    /**
     * Takes a dstFmt code from AVChatVideoFormat; the size returned for each format is decided by
     * the implementing class.
     */
    public int calcBufferSize(int dstFmt);

    /**
     * Takes the same kind of dstFmt code as calcBufferSize, plus a length and a caller-supplied
     * ByteBuffer to write into, and reports its outcome only as a boolean.
     */
    public boolean convertFrame(int dstFmt, int bufLen, ByteBuffer out);

    public void release();

    /**
     * Member types of an interface are implicitly public and static, so these codes can be reached
     * from anywhere as AVChatI420Frame.AVChatVideoFormat constants. They run from 0 to 15 with no
     * gaps, and AVChatImageFormat repeats the values 1 and 13 under its own names.
     */
    static interface AVChatVideoFormat {
        public final static int kVideoUnknown = 0;
        /**
         * I420(YYYYYYYY:UU:VV) [4:2:0]图像格式
         */
        public final static int kVideoI420 = 1;
        /**
         * IYUV(YYYYYYYY:UU:VV) [4:2:0]图像格式，FFMPEG中称之为YUV420P
         */
        public final static int kVideoIYUV = 2;

        /**
         * RGB888(3个字节表示一个像素)图像格式
         */
        public final static int kVideoRGB24 = 3;
        /**
         * ABGR图像格式
         */
        public final static int kVideoABGR = 4;
        /**
         * ARGB图像格式
         */
        public final static int kVideoARGB = 5;
        /**
         * ARGB4444图像格式
         */
        public final static int kVideoARGB4444 = 6;
        /**
         * RGB565(2个字节表示一个像素) 图像格式
         */
        public final static int kVideoRGB565 = 7;
        /**
         * ARGB1555(2个字节表示一个像素) 图像格式
         */
        public final static int kVideoARGB1555 = 8;
        /**
         * YUY2 [4:2:2]图像格式
         */
        public final static int kVideoYUY2 = 9;
        /**
         * YV12(YYYYYYYY:VV:UU) [4:2:0]图像格式，与IYUV不同的是U分量和V分量顺序互换
         */
        public final static int kVideoYV12 = 10;
        /**
         * UYVY(4:2:2 )图像格式
         */
        public final static int kVideoUYVY = 11;

        /**
         * Mjpeg图像格式
         */
        public final static int kVideoMJPG = 12;

        /**
         * NV21(YYYYYYYY:VU) [4:2:0]图像格式
         */
        public final static int kVideoNV21 = 13;

        /**
         * NV12(YYYYYYYY:UV) [4:2:0]图像格式
         */
        public final static int kVideoNV12 = 14;

        /**
         * BGRA图像格式
         */
        public final static int kVideoBGRA = 15;
    }

}
