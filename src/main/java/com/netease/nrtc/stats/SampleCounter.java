/*
 * Holds a shared tick count that CpuMonitor checks to log every thirtieth value.
 */
package com.netease.nrtc.stats;

public final class SampleCounter {
    static long ticks = 0;
}
