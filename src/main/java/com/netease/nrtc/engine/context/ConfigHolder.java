/*
 * Declares an empty final class with no fields or methods.
 */
package com.netease.nrtc.engine.context;

public final class ConfigHolder {
}
