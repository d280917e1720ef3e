/*
 * Receives captured audio frames and numeric device status codes from VoiceEngine.
 */
package com.netease.nrtc.voice;

import com.netease.nrtc.sdk.common.AudioFrame;

public interface VoiceCallback {
    boolean onAudioFrame(AudioFrame audioFrame);

    void onStatus(int code, String message);
}
