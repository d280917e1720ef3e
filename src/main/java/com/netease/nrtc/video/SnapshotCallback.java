/*
 * Empty type that VideoNative.setSnapshooter hands to native code with the engine handle.
 */
package com.netease.nrtc.video;

public interface SnapshotCallback {
}
