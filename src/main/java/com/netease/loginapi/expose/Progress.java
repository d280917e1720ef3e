/*
 * Callback with two notifications: onProgress, and onDone carrying a success flag.
 */
package com.netease.loginapi.expose;

public interface Progress extends Reserved {

    void onProgress();

    void onDone(boolean success);
}
