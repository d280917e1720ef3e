/*
 * Reasons a user left: 0 for a normal quit, -1 for a timeout.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatUserQuitType {
    int NORMAL = 0;
    int TIMEOUT = -1;
}
