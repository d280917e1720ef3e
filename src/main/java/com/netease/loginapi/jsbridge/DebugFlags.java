/*
 * Holds a single compile-time debug switch, currently set to false.
 */
package com.netease.loginapi.jsbridge;

public class DebugFlags {
    public static final boolean DEBUG = false;
}
