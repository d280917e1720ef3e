/*
 * Video crop ratio codes: none 0, 16:9 is 1, 4:3 is 2, 1:1 is 4.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoCropRatio {
    int CROP_RATIO_16_9 = 1;
    int CROP_RATIO_1_1 = 4;
    int CROP_RATIO_4_3 = 2;
    int CROP_RATIO_NONE = 0;
}
