/*
 * Receives the native crash log text that UserStrategy forwards.
 */
package com.netease.nis.bugrpt.user;

public interface INdkCrashCallback {
    public void uncaughtException(String crashLog);
}
