/*
 * Holds a sample count together with a millisecond timestamp.
 */
package com.netease.nrtc.engine.context;

public final class Sample {

    public int sampleCount;
    public long timestampMs;

}
