/*
 * Network quality grades run from 0 (excellent) to 4 (very bad); -1 means video is off.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatNetworkQuality {
    int BAD = 3;
    int EXCELLENT = 0;
    int GOOD = 1;
    int POOR = 2;
    int VERY_BAD = 4;
    int VIDEO_OFF = -1;
}
