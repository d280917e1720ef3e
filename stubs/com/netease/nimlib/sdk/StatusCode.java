/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * online status of the IM account. Only the states the app compares are kept; the stand-in logs
 * in synchronously, so it has no intermediate states. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    /** No account is logged in. */
    UNLOGIN,
    /** An account is logged in. */
    LOGINED
}
