/*
 * Holds a snapshot of call statistics built only through the static fork factory, which fills
 * every field, including the private session state and the two deprecated CPU-rate fields. Apart
 * from sessionState, every field is public and can be changed after fork returns. isSessionStopped
 * reads sessionState alone.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.a.c;

/**
 * 视频通话连接信息
 */
public class AVChatSessionStats {

    private int sessionState;
    public int audioFreeze;
    public int audioGapPacket;
    public int audioTotalPacket;

    public int rxAudioPacketsPerSecond;
    public int rxVideoPacketsPerSecond;

    public int txAudioPacketsPerSecond;
    public int txVideoPacketsPerSecond;

    public long txAudioEncodedBitrate;
    public long txVideoEncodedBitrate;
    public long txAudioSentBitrate;
    public long txVideoSentBitrate;

    public long rxBytes;
    public long txBytes;

    public long appCpuFreq;
    /**
     * @deprecated  生僻字段，可忽略
     */
    @Deprecated
    public int appCpuRate;
    public long appMemoryUse;
    public long sysMemoryAvailable;

    public long sessionDuration;
    /**
     * @deprecated  生僻字段，可忽略
     */
    @Deprecated
    public int sysCpuRate;

    /**
     * Builds a new instance on every call, and rawStats must not be null or the first read throws
     * NullPointerException. It reads each of the raw fields a through t exactly once, one for each
     * of the twenty fields here. The letters are not paired in order, so keep each pair as written
     * when editing.
     */
    public static AVChatSessionStats fork(c rawStats) {
        AVChatSessionStats inst = new AVChatSessionStats();
        inst.sessionState = rawStats.a;

        inst.audioFreeze = rawStats.b;
        inst.audioGapPacket = rawStats.c;
        inst.audioTotalPacket = rawStats.d;

        inst.rxAudioPacketsPerSecond = rawStats.h;
        inst.rxVideoPacketsPerSecond = rawStats.g;

        inst.txAudioPacketsPerSecond = rawStats.j;
        inst.txVideoPacketsPerSecond = rawStats.i;

        inst.txAudioEncodedBitrate = rawStats.k;
        inst.txVideoEncodedBitrate = rawStats.m;

        inst.txAudioSentBitrate = rawStats.l;
        inst.txVideoSentBitrate = rawStats.n;

        inst.rxBytes = rawStats.e;
        inst.txBytes = rawStats.f;

        inst.appCpuFreq = rawStats.r;
        inst.appCpuRate = rawStats.q;

        inst.appMemoryUse = rawStats.s;
        inst.sysMemoryAvailable = rawStats.t;

        inst.sessionDuration = rawStats.o;
        inst.sysCpuRate = rawStats.p;

        return inst;
    }

    /**
     * True only when the state copied by fork equals 2; an instance made with the default
     * constructor has state 0 and reports false.
     */
    public boolean isSessionStopped(){
        return sessionState == 2;
    }

}
