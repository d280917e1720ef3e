/*
 * Single-method callback used to signal that some content is ready.
 */
package com.netease.newapp.ui.appreciate.image;

public interface ContentReadyListener {
    void onReady();
}
