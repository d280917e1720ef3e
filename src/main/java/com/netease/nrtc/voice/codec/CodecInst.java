/*
 * Holds one codec's settings as public mutable fields. Each subclass constructor replaces these
 * defaults, and AudioConfig.createCodec then replaces some of them again. frameSamples is a short,
 * so rate * duration / 1000 must stay below 32768.
 */
package com.netease.nrtc.voice.codec;

public abstract class CodecInst {
    public short   payloadType           = 4;
    public int     sampleRate            = 16000;
    public short   numChannels           = 1;
    public int     bitrate               = 32000;
    public short   frameSamples          = 480;
    public boolean vadEnabled            = true;
    public int     encodeChannels        = 1;
    public int     complexity            = 5;
    public boolean enabled               = true;
    public boolean dtxEnabled            = false;
    public int     internalSampleRate    = 48000;
}
