/*
 * Address and token filled by Netlib.sessionInfo; reset restores empty strings before each query.
 */
package com.netease.nrtc.net;

public class SessionInfo {
    public String address = "";
    public String token = "";

    public void reset() {
        address = "";
        token = "";
    }
}
