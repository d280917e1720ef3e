/*
 * Opus settings built from a caller-chosen sample rate, channel count and frame length, with the
 * channel count stored in encodeChannels. For example, 48000 Hz with 20 ms frames gives 960
 * samples per frame.
 */
package com.netease.nrtc.voice.codec;

/**
 * OPUS 編解碼器參數配置
 */
public final class CodecOpus extends CodecInst {

    public CodecOpus(int sampleRate, int channels, int frameDurationMs) {
        payloadType = 4;
        this.sampleRate = sampleRate;
        numChannels = 1;
        // 64kbps above 16khz sampleRate, 20kbps otherwise.
        bitrate = sampleRate > 16000 ? 64000 : 20000;
        frameSamples = (short) (this.sampleRate * frameDurationMs / 1000);
        complexity = 5;
        encodeChannels = channels;
        dtxEnabled = false;
        enabled = true;
        internalSampleRate = sampleRate;
        vadEnabled = true;
    }
}
