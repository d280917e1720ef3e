package com.netease.nrtc.voice;

/** Audio processing settings in use, filled in place by VoiceEngineNative.getAudioConfigStats. */
public class AudioConfigStats {
    public int aecDelay;
    public float aecNonlinear;
    public int jbStrategy;
    public int aecCompressLevel;
    public int nsType;
    public int nsLevel;
    public int agcLevel;
    public int agcType;
}
