/*
 * The H5 monitoring script that CrashHandler.setJavascriptMonitor injects, kept encoded with its key. The script
 * is not in the tree: both are empty, so the monitor injects nothing.
 */
package com.netease.nis.bugrpt.crash.JS;

public final class EncodedPayloadTable {

    public static String encodedPayload = "";

    public static String encodedKey = "";
}
