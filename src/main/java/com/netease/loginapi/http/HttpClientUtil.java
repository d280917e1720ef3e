/*
 * Sends GET and POST requests over HttpURLConnection and returns the response body as a string.
 * Each public request method opens a connection through openConnection, which for https URLs
 * installs the host name check and a TLS context validated against the system trust store, then
 * passes it to readResponse. readResponse stores the response headers in shared static state and
 * either returns the body or raises HttpException for any status other than 200. I/O and TLS setup
 * errors are logged and become a null return instead of an exception. getHeader reads the headers
 * stored by the most recent readResponse call, so call it after the request whose headers you
 * need.
 */
package com.netease.loginapi.http;

import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.NELog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP请求
 */
@Deprecated
public class HttpClientUtil {
    private static final String TAG = HttpClientUtil.class.getSimpleName();
    /**
     * Connect timeout is 20 s and read timeout is 60 s; both are applied to every connection in
     * openConnection.
     */
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;
    private static final int BUFFER_SIZE = 8192;
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Headers of the response read last by any request method: null until the first readResponse
     * call, then replaced on each one, so concurrent requests overwrite each other's headers.
     */
    private static Map<String, List<String>> RESPONSE_HEADERS;

    /**
     * Returns only the first value listed for the key, or null when no response has been read yet
     * or the key has no values.
     */
    public static String getHeader(String key) {
        if (RESPONSE_HEADERS != null) {
            List<String> headers = RESPONSE_HEADERS.get(key);
            if (headers != null && headers.size() > 0) {
                return headers.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the body of a 200 response, or null if opening or reading failed with an I/O or TLS
     * setup error; other status codes raise HttpException inside readResponse.
     */
    public static String get(String urlAddr) throws HttpException {
        String response = null;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(urlAddr, METHOD_GET);
            response = readResponse(conn);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (conn != null) {
                // Runs in finally so the connection is released whether the read succeeded, failed
                // or threw.
                conn.disconnect();
                NELog.d(TAG, "get disconnect");
            }
        }

        return response;
    }

    public static String sso(String urlAddr, String meta) throws HttpException {
        String response = null;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(urlAddr, METHOD_GET);
            // Must be set after openConnection and before readResponse, because getResponseCode
            // there sends the request and headers can no longer be added.
            conn.setRequestProperty("yd-meta", meta);
            response = readResponse(conn);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
                NELog.d(TAG, "sso disconnect");
            }
        }

        return response;
    }


    public static String post(String urlAddr, boolean json) throws HttpException {
        String response = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        try {
            String[] strArray = urlAddr.split("\\?", 2);
            String postContent = null;
            if (strArray.length > 1) {
                postContent = strArray[1];
            }
            conn = openConnection(strArray[0], METHOD_POST);
            if (!TextUtils.isEmpty(postContent)) {
                if (json) {
                    // The json flag only changes Content-Type; the body is the raw query text
                    // either way.
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                }
                // setDoOutput must come before getOutputStream, or the connection refuses to give
                // an output stream.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                dos = new DataOutputStream(
                        conn.getOutputStream());
                dos.write(postContent.getBytes("UTF-8"));
                dos.flush();
            }
            response = readResponse(conn);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
                NELog.d(TAG, "post disconnect");
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }

        return response;
    }

    /**
     * Same as post without the JSON Content-Type header, so the body goes out with whatever type
     * the connection defaults to.
     */
    public static String postForm(String urlAddr) throws HttpException {
        return post(urlAddr, false);
    }


    private static String readResponse(HttpURLConnection conn) throws HttpException {
        String response = null;
        StringBuilder sb = new StringBuilder();

        BufferedReader br = null;
        try {
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            int responseCode = conn.getResponseCode();
            NELog.d(TAG, "response code: " + responseCode);
            // Headers are stored before the status check, so getHeader also works after an error
            // response.
            RESPONSE_HEADERS = conn.getHeaderFields();
            if (responseCode == 200) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing "\n" whatever its original ending, so a body
                    // "a\r\nb" comes back as "a\nb\n".
                    sb.append(line).append("\n");
                }
                response = sb.toString();
            } else {
                // getErrorStream may be null, for example when the server sent no body; the
                // exception message is then empty.
                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    br = new BufferedReader(new InputStreamReader(errorStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Error body lines are joined with no separator, unlike the success path.
                        sb.append(line);
                    }
                }
                throw new HttpException(responseCode, sb.toString());
            }
        } catch (IOException e) {
            // An I/O failure while reading leaves response null, which is what the callers return.
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (br != null) {
                try {
                    br.close();
                    NELog.d(TAG, "buffer close");
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }
        return response;
    }

    /**
     * 获取对应的URLConnection。需要catch HTTPS相关异常，统一返回给上层。
     *
     * @param urlAddr address
     * @param method  method
     * @return http connection
     * @throws IOException              IOException
     * @throws KeyManagementException   KeyManagementException
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    private static HttpURLConnection openConnection(String urlAddr,
                                                    String method) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        HttpURLConnection conn;
        URL url = new URL(urlAddr);
        // Only URLs starting with lowercase "https:" get the custom host check and TLS context;
        // others use the plain connection.
        if (urlAddr.startsWith("https:")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url
                    .openConnection();
            // Replaces the default check with RegHostnameVerifier, which accepts a single fixed
            // host name.
            httpsConnection.setHostnameVerifier(new RegHostnameVerifier());
            SSLContext sc = SSLContext.getInstance("TLS");

            // 使用系统证书库校验服务端证书
            sc.init(null, new TrustManager[]{new SystemTrustManager()}, null);
            // The socket factory is set on this connection only, not as a process-wide default.
            httpsConnection.setSSLSocketFactory(sc.getSocketFactory());
            conn = httpsConnection;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // On API levels below FROYO, keep-alive is turned off for the whole process, not just
            // this connection.
            java.lang.System.setProperty("http.keepAlive", "false");
        }
        // Every request carries this fixed yd-version header.
        conn.setRequestProperty("yd-version", "2.1.5.0");
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        // Response caching is off, so each call reaches the server.
        conn.setUseCaches(false);
        return conn;
    }


    /**
     * 使用系统证书校验
     */
    static class SystemTrustManager implements X509TrustManager {

        private SystemTrustManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        /**
         * Checks that the chain is present and that authType is not null, then requires every
         * platform X509 trust manager to accept the chain.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }

            if (!(chain.length > 0)) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

            // Only a null authType is rejected here; checking the key type is left to the platform
            // managers below.
            if (!(null != authType)) {
                throw new CertificateException("checkServerTrusted: AuthType is not RSA");
            }

            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                // A null KeyStore makes the factory use the system's default CA store.
                tmf.init((KeyStore) null);

                // The first manager that rejects the chain throws, which ends the loop.
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }

            } catch (Exception e) {
                // Any failure, including a rejection by a platform manager or a failed cast,
                // reaches the caller as CertificateException.
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
