/*
 * Declares an empty final class that holds no state and has no methods.
 */
package com.netease.nrtc.base.misc;

public final class EmptyHolder {
}
