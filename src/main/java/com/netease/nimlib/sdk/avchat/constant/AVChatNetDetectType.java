/*
 * Network detection targets: -1 is audio only, and the other values repeat the AVChatVideoQuality
 * codes one for one.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatNetDetectType {
    int AUDIO = -1;
    int VIDEO_QUALITY_480P = 4;
    int VIDEO_QUALITY_540P = 6;
    int VIDEO_QUALITY_720P = 5;
    int VIDEO_QUALITY_DEFAULT = 0;
    int VIDEO_QUALITY_HIGH = 3;
    int VIDEO_QUALITY_LOW = 1;
    int VIDEO_QUALITY_MEDIUM = 2;
}
