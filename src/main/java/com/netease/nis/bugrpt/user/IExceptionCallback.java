/*
 * Receives the thread and throwable that UserStrategy forwards from an uncaught exception.
 */
package com.netease.nis.bugrpt.user;

public interface IExceptionCallback {
    public void uncaughtException(Thread t, Throwable e);
}
