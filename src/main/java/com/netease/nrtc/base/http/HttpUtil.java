/*
 * Sends a synchronous POST and collects the status, body and last-modified time into a result
 * object. request opens the connection through openConnection, which sets timeouts, TLS, headers
 * and writes the optional, possibly gzip-compressed body. request then reads the status, picks the
 * normal or error stream, and readStream drains that stream into a string. Any exception is
 * printed and turned into a null result, and the connection is disconnected in every case.
 */
package com.netease.nrtc.base.http;

import com.netease.nrtc.base.ByteUtils;
import com.netease.nrtc.base.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class HttpUtil {

    /**
     * Plain result holder. lastModified is the connection's Last-Modified value in milliseconds,
     * or 0 when the header is absent.
     */
    public static final class HttpResponse2 {
        public int code;
        public String body;
        public long lastModified;

        @Override
        public final String toString() {
            // For example, code 200 with body ok prints code:200, res:ok.
            return "code:" + code + ", res:" + body;
        }
    }

    /**
     * The body is written inside this method, so the request is already sent when it returns. This
     * is why headers are set before the body step.
     */
    private static HttpURLConnection openConnection(final URL url, final String method,
            final Map<String, String> headers, final byte[] body, final int timeoutMs)
            throws IOException {
        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Copies the global redirect setting onto this one connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        // For HTTPS, a fresh TLS context with DefaultTrustManager is built on every call. If that
        // setup throws, the error is only printed and the connection keeps its default socket
        // factory.
        if (conn != null && conn instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            try {
                final SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new DefaultTrustManager() }, null);
                final SSLSocketFactory factory = context.getSocketFactory();
                httpsConn.setSSLSocketFactory(factory);
                // The verifier forwards each host check to the platform's default verifier.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public final boolean verify(final String hostname, final SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // When isEmptyBytes reports the body empty, output is never enabled and nothing is
        // written.
        if (!ByteUtils.isEmptyBytes(body)) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            // Compression is used only when the caller's headers hold Content-Encoding exactly
            // equal to gzip. GZIPOutputStream writes its trailer on finish or close, not on flush.
            if (headers != null && "gzip".equals(headers.get("Content-Encoding"))) {
                out = new GZIPOutputStream(new BufferedOutputStream(out));
            }
            out.write(body);
            out.flush();
            IoUtils.closeQuietly(out);
        }
        return conn;
    }

    /**
     * Always uses POST. Returns null when any exception occurs, including URL parsing, connect,
     * write or read failures.
     */
    public static HttpResponse2 request(final String url, final Map<String, String> headers,
            final byte[] body, final int timeoutMs) {
        HttpURLConnection conn = null;
        HttpResponse2 resp = null;
        try {
            conn = openConnection(new URL(url), "POST", headers, body, timeoutMs);
            final int code = conn.getResponseCode();
            final long modify = conn.getLastModified();
            // Statuses of 400 and up carry their body on the error stream. For example, a 404
            // reads getErrorStream; if that is null, the body becomes the empty string.
            final String response = readStream(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            resp = new HttpResponse2();
            resp.code = code;
            resp.body = response;
            resp.lastModified = modify;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resp;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset. A null stream gives the empty string.
     */
    private static String readStream(final InputStream stream) throws IOException {
        if (stream != null) {
            BufferedInputStream is = null;
            try {
                final byte[] buf = new byte[1024];
                is = new BufferedInputStream(stream);

                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                int count = is.read(buf);
                while (count >= 0) {
                    os.write(buf, 0, count);
                    count = is.read(buf);
                }
                return os.toString();
            } finally {
                IoUtils.closeQuietly(is);
            }
        } else {
            return "";
        }
    }
}
