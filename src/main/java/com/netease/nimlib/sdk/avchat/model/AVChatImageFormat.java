/*
 * Two image format codes, I420 as 1 and NV21 as 13, with the same values as the matching
 * AVChatVideoFormat codes.
 */
package com.netease.nimlib.sdk.avchat.model;

public interface AVChatImageFormat {

    /**
     * I420(YYYYYYYY:UU:VV) [4:2:0]图像格式
     */
    public final static int I420 = 1;

    /**
     * NV21(YYYYYYYY:VU) [4:2:0]图像格式
     */
    public final static int NV21 = 13;

}
