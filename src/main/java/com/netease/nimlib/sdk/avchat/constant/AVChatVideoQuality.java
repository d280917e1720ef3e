/*
 * Video quality preset codes, not ordered by resolution: 720P is 5 and 540P is 6.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoQuality {
    int QUALITY_480P = 4;
    int QUALITY_540P = 6;
    int QUALITY_720P = 5;
    int QUALITY_DEFAULT = 0;
    int QUALITY_HIGH = 3;
    int QUALITY_LOW = 1;
    int QUALITY_MEDIUM = 2;
}
