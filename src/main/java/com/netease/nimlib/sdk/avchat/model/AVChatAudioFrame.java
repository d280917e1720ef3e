/*
 * Plain holder for one block of audio, with public format fields and the samples in a ByteBuffer,
 * none of them validated.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.nio.ByteBuffer;

/**
 * 音频帧
 */
public class AVChatAudioFrame {

    public int samplesPerSec;
    public int bytesPerSample;
    public int channels;
    public int samplesPerChannel;

    public ByteBuffer data;

}
