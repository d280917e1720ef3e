/*
 * Capture orientation codes: portrait 0, landscape right 1, upside-down 2, landscape left 3.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoCaptureOrientation {
    int ORIENTATION_LANDSCAPE_LEFT = 3;
    int ORIENTATION_LANDSCAPE_RIGHT = 1;
    int ORIENTATION_PORTRAIT = 0;
    int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
}
