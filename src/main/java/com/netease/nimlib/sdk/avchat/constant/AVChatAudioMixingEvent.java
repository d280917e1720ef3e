/*
 * Integer event codes reported when audio mixing starts, fails or finishes.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioMixingEvent {
    int MIXING_ERROR = 3102;
    int MIXING_FINISHED = 3104;
    int MIXING_STARTED = 3101;
}
