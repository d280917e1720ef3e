/*
 * Integer codes for audio output routes, numbered 0 to 3.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioDevice {
    int BLUETOOTH_HEADSET = 3;
    int EARPIECE = 2;
    int SPEAKER_PHONE = 0;
    int WIRED_HEADSET = 1;
}
