/*
 * Adds no fields, giving a concrete BaseStats that holds only uid, duration and joinedTime.
 */
package com.netease.nrtc.engine.rawapi;

public class PlainStats extends BaseStats {
}
