/*
 * Shared limits and fixed keys for the crash reporter; UserStrategy truncates user ids, scenes,
 * tags, log lines and parameter values to these lengths and rejects longer parameter keys.
 */
package com.netease.nis.bugrpt.user;

public class Constant {
    //app端各种限制
    public static final int MAX_PARAM_COUNT = 20;              // defined param count
    public static final int MAX_KEY_LENGTH = 50;               // user defined param key length
    public static final int MAX_VALUE_LENGTH = 200;            // user defined param value length
    public static final int MAX_SCENE_LENGTH = 48;             // defined scene length
    public static final int MAX_USER_TAG_LENGTH = 48;          // user defined user tag
    public static final int MAX_USER_ID_LENGTH = 64;           // user id length
    public static final int MAX_LOG_LINE_LENGTH = 200;         // defined log line length
    /**
     * UserStrategy starts its breadcrumb cap at the literal 500 rather than this constant, so
     * changing this value alone does not move that cap.
     */
    public static final int MAX_BREADCRUMB_COUNT = 500;        // defined breadcrumb count
    public static final int MAX_TRACK_ITEMS = 100;             // defined track items
    public static final int MAX_ATTACHMENT_BYTES = 10240;      // defined attachment bytes
    /**
     * 96 * 1024 = 98304 bytes.
     */
    public static final int MAX_DUMP_BYTES = 96 * 1024;        // defined dump bytes
    public static final int MAX_MESSAGE_LENGTH = 200;          // defined message length
    /**
     * 20 * 1024 * 1024 = 20971520 bytes, a 20 MiB limit.
     */
    public static final int MAX_LOG_DIR_BYTES = 20 * 1024 * 1024;  // defined  local app log max bytes

    //各种crash type
    public static final String JAVA_TYPE = "java";
    public static final String NDK_TYPE = "ndk";
    public static final String U3D_TYPE = "u3d";
    public static final String JS_TYPE = "js";
    public static final String EXCEPTION_TYPE = "exception";
    public static final String USERLOG_TYPE = "userlog";
    /**
     * The stored value is catchedexception, which differs from the constant's name, so compare
     * against the value.
     */
    public static final String CAUGHT_EXCEPTION_TYPE = "catchedexception";
    public static final String ANR_TYPE = "anr";
    public static final String CRASHLOG_TYPE = "crashlog";

    //渠道名
    public static final String CHANNEL_KEY = "CHANNEL";
    public static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String TD_CHANNEL_KEY = "TD_CHANNEL_ID";

}
