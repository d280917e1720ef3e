/*
 * Checks server certificate chains by handing them to the platform's default X509 trust manager,
 * which is built from the default algorithm and the system key store. On API level 15 and lower,
 * it first edits each certificate's set of critical extensions before delegating. The HTTPS code
 * in this package installs it into the TLS contexts it creates.
 */
package com.netease.nrtc.base.http;

import android.os.Build;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DefaultTrustManager implements X509TrustManager {

    private X509TrustManager delegate = null;

    /**
     * Passing a null key store makes the factory use the system's default trust anchors. Only the
     * first returned manager is kept, and the cast assumes it is an X509TrustManager. An empty
     * result is reported as NoSuchAlgorithmException.
     */
    public DefaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        this.delegate = (X509TrustManager) trustManagers[0];
    }


    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (Build.VERSION.SDK_INT <= 15) {
            for (X509Certificate cert : chain) {
                // Drop the key usage extension from the critical set on API 15 and older
                cert.getCriticalExtensionOIDs().remove("2.5.29.15");
            }
        }
        // Chain validation is decided entirely by the delegate; this method adds no checks of its
        // own.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
