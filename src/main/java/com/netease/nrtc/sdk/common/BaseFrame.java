/*
 * Mutable frame holder: pixel format, geometry, raw bytes, optional metadata and a key-frame flag.
 */
package com.netease.nrtc.sdk.common;

public class BaseFrame {
    public int format;
    public int rotation;
    public int width;
    public int stride;
    public int height;

    public byte[] data;
    public byte[] metadata;
    public boolean keyFrame;
}
