/*
 * Plain holder for round-trip time and per-medium loss rates, all public ints.
 */
package com.netease.nimlib.sdk.avchat.model;

/**
 * 网络连接状态
 */
public class AVChatNetworkStats {

    public int rtt;
    public int videoLostRate;
    public int audioLostRate;

}
