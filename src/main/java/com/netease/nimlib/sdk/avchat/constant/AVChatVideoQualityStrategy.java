/*
 * Video quality strategy codes starting at 1: frame rate, image quality, screen sharing.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoQualityStrategy {
    int PreferFrameRate = 1;
    int PreferImageQuality = 2;
    int ScreenSharing = 3;
}
