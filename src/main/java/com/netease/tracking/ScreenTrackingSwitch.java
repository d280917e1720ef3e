/*
 * Adds a flag the tracker reads to decide how screen views are reported.
 */
package com.netease.tracking;

public interface ScreenTrackingSwitch extends PageInfo {
    boolean isScreenTrackingEnabled();
}
