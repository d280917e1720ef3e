/*
 * User role codes: 0 is a normal participant, 1 an audience member.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatUserRole {
    int AUDIENCE = 1;
    int NORMAL = 0;
}
