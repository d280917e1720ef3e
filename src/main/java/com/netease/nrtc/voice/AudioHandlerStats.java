/*
 * Plain counters that the native getAudioHandlerStats call fills in.
 */
package com.netease.nrtc.voice;

public class AudioHandlerStats {
    public int bytes;
    public int errors;
    public int frames;
}
