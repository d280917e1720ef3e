/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * online status of the IM account. Only the states the app compares are kept, and CONNECTING,
 * the state while the IM server checks a login. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    /** No account is logged in. */
    UNLOGIN,
    /** A login is being checked by the IM server. */
    CONNECTING,
    /** An account is logged in. */
    LOGINED
}
