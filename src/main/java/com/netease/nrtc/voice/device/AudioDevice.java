/*
 * Base for audio devices that are configured, started and then read from, with listener interfaces
 * for delivered audio data and for device events. The microphone mute flag is static and volatile,
 * so one setting applies to every device instance and is visible across threads.
 */
package com.netease.nrtc.voice.device;

import com.netease.nrtc.base.Trace;

public abstract class AudioDevice {

    public interface AudioDataListener {
        int onAudioData(byte[] audioData, int audioSource, int bytesPerSample, int channelCount);
    }

    public interface AudioDeviceListener {
        void onError(String message);

        void onWarning(String message);

        void onStart();

        void onStop();

        void onReset();
    }

    protected static volatile boolean microphoneMuted    = false;

    public static int setMicrophoneMute(boolean enable) {
        Trace.debug("IAudioRecorder", "setMicrophoneMute(" + enable + ")");
        // Always returns 0; the method only stores the flag.
        microphoneMuted = enable;
        return 0;
    }

    public static boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public abstract boolean configure(int sampleRate, int channelCountIn, int channelCountOut);

    public abstract void start();

    public abstract int read(byte[] buffer, int offset, int size, int trackId, int trackRatio, boolean isRecording);

}
