/*
 * Accepts a TLS host only when its name equals one fixed host and the platform's default verifier
 * also accepts the session.
 */
package com.netease.loginapi.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class RegHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // equals is exact and case-sensitive, so any other host name fails before the default
        // check runs.
        return hostname.equals("login.example")
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
