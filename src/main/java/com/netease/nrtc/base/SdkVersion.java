/*
 * True when the running device's API level is at least apiLevel.
 */
package com.netease.nrtc.base;

import android.os.Build;

public final class SdkVersion {

    public static boolean isSdkAtLeast(int apiLevel) {
        if (Build.VERSION.SDK_INT < apiLevel) {
            return false;
        }
        return true;
    }
}
