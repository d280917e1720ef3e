package com.netease.loginapi.http;

import com.netease.urs.android.http.HttpRequest;

import java.io.IOException;

/**
 * Decides whether DefaultHttpComms tries a failed request again: only connection failures
 * (IOException) of requests to the main host, while backup hosts are left, are retried. It
 * keeps a trace of the failures for the SDK log.
 */
public class HttpRetryHelper {
    private final String host;
    private final String[] backupHosts;
    private int tries;
    private final StringBuilder trace = new StringBuilder();

    public HttpRetryHelper(String host, String[] backupHosts) {
        this.host = host;
        this.backupHosts = backupHosts;
    }

    public boolean canRetry(HttpRequest request, Exception e) {
        trace.append(trace.length() > 0 ? ";" : "").append(request.getURL()).append(':').append(e);
        return e instanceof IOException && host.equals(request.getURL().getHost()) && tries++ < backupHosts.length;
    }

    @Override
    public String toString() {
        return trace.toString();
    }
}
