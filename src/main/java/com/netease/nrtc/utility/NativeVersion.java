/*
 * Reports the native library's build version code through a JNI call.
 */
package com.netease.nrtc.utility;

public class NativeVersion {

    /**
     * 
     * @return the build VersionCode of current so lib
     */
    public static native int buildVersionCode();

}
