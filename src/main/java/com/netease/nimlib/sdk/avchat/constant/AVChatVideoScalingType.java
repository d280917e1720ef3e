/*
 * Video scaling modes: fit 0, fill 1, balanced 2.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoScalingType {
    int SCALE_ASPECT_BALANCED = 2;
    int SCALE_ASPECT_FILL = 1;
    int SCALE_ASPECT_FIT = 0;
}
