/*
 * Connection type codes spaced in steps of ten, with unknown at 0 and no connection at 70.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatConnectionType {
    int CONNECTION_2G = 50;
    int CONNECTION_3G = 40;
    int CONNECTION_4G = 30;
    int CONNECTION_BLUETOOTH = 60;
    int CONNECTION_ETHERNET = 10;
    int CONNECTION_NONE = 70;
    int CONNECTION_UNKNOWN = 0;
    int CONNECTION_WIFI = 20;
}
