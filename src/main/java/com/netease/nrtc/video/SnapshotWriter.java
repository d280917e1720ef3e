/*
 * Holds the context, session id and write callback given at construction; it implements
 * SnapshotCallback, so it can be passed to VideoNative.setSnapshooter.
 */
package com.netease.nrtc.video;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 截屏命令处理
 */
public final class SnapshotWriter implements SnapshotCallback {
    private static AtomicInteger sequence = new AtomicInteger(0);
    private Context context;
    private long sessionId;
    private WriteCallback callback;

    public SnapshotWriter(Context context, long sessionId, WriteCallback callback) {
        this.context = context;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    public interface WriteCallback {
    }
}
