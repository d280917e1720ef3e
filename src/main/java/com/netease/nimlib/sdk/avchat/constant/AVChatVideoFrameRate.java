/*
 * Frame rate constants whose value equals the frames per second in the name.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoFrameRate {
    int FRAME_RATE_10 = 10;
    int FRAME_RATE_15 = 15;
    int FRAME_RATE_20 = 20;
    int FRAME_RATE_25 = 25;
    int FRAME_RATE_5 = 5;
}
