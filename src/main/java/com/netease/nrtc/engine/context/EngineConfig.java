/*
 * Process-wide engine state kept in static fields. All of them except appContext are volatile, so
 * a write on one thread is seen by reads on other threads.
 */
package com.netease.nrtc.engine.context;

import android.annotation.SuppressLint;
import android.content.Context;

public final class EngineConfig {

    public static volatile boolean initialized = false;

    public static volatile String appKey;

    public static volatile long startTimeMs = 0;

    public static volatile long userId = 0;

    public static volatile int logLevel = 0;

    /** The configuration handle the voice engine's native create takes. */
    public static volatile long nativeConfig;

    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext;
    
}
