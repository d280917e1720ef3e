/*
 * Callback that receives a single long timestamp value.
 */
package com.netease.nrtc.base.callback;

public interface TimestampListener {
    void onTimestamp(long timestamp);
}
