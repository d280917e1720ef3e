/*
 * Fixed G.711 settings: payload type 2, mono 8000 Hz, and 60 ms frames of 8000 * 60 / 1000 = 480
 * samples.
 */
package com.netease.nrtc.voice.codec;

/**
 * G.711 编解码器参数配置
 */
public final class CodecG711 extends CodecInst {

    public CodecG711() {
        payloadType = 2;
        sampleRate = 8000;
        numChannels = 1;
        bitrate = 0;
        // 60ms frames
        frameSamples = (short) (sampleRate * 60 / 1000);
    }
}
