/*
 * Builds one TLS context that uses DefaultTrustManager on the first request, then hands the same
 * instance to later callers such as the HTTPS path of RequestTask.
 */
package com.netease.nrtc.base.http;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Lazily created, shared SSL context.
 */
public final class SslContexts {

    private static SSLContext sharedContext = null;

    private static SSLContext createContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, new TrustManager[] { new DefaultTrustManager() }, null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SSLContext getContext() {
        // A failed creation leaves the field null, so the next call tries to create the context
        // again.
        if (sharedContext == null) {
            sharedContext = createContext();
        }
        return sharedContext;
    }
}
