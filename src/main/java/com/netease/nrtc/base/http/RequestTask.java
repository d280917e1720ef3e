/*
 * Runs one HttpRequest on the calling thread and reports the outcome through its callback. run
 * picks an HTTPS or HTTP path from the URL's protocol and configures the connection from the
 * request's timeout, method, content type and headers. It then uses send to write the body and
 * fetch the status. Only status 200 leads to onSuccess with the body text; other statuses,
 * timeouts and I/O errors go to onFailure. A protocol other than http or https ends the run
 * without any callback.
 */
package com.netease.nrtc.base.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class RequestTask implements Runnable {

    final HttpRequest request;

    public RequestTask(HttpRequest req) {
        this.request = req;
    }

    @Override
    public final void run() {
        HttpRequest req = request;

        try {
            URL url = new URL(req.url);
            final String protocol = url.getProtocol();
            // The HTTPS path uses the shared context from SslContexts and enables output whatever
            // the method is.
            if (protocol.equals("https")) {
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setSSLSocketFactory(SslContexts.getContext().getSocketFactory());
                connection.setConnectTimeout(req.timeout);
                connection.setReadTimeout(req.timeout);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod(req.method);
                connection.setUseCaches(false);
                // addRequestProperty appends rather than replaces, so a caller header named origin
                // is added alongside this one. A caller Content-Type header is likewise appended
                // after the value set here.
                connection.addRequestProperty("origin", "android");
                connection.setRequestProperty("Content-Type", req.contentType);
                if (req.headers != null) {
                    for (Map.Entry<String, String> ent : req.headers.entrySet()) {
                        connection.addRequestProperty(ent.getKey(), ent.getValue());
                    }
                }
                // A null body sends nothing; otherwise the string is encoded as UTF-8.
                int code = send(connection, req.body != null ? req.body.getBytes("utf-8") : null);
                // Any status other than 200 counts as failure, so 201 or 204 also reach onFailure,
                // and the response body is not read in that case.
                if (code != 200) {
                    req.callback.onFailure(code, "Non-200 response to " + req.method + " to URL: "
                            + req.url + " : " + connection.getHeaderField(null));
                    connection.disconnect();
                    return;
                }
                InputStream in = connection.getInputStream();
                String res = HttpRequest.readStream(in);
                // The input stream is closed and the connection released before the callback runs.
                in.close();
                connection.disconnect();
                req.callback.onSuccess(res);
            } else if (protocol.equals("http")) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Starts as an empty array so that the length used below is 0 when there is no
                // body.
                byte[] body = new byte[0];
                if (req.body != null) {
                    body = req.body.getBytes("UTF-8");
                }
                connection.setRequestMethod(req.method);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setConnectTimeout(req.timeout);
                connection.setReadTimeout(req.timeout);
                connection.addRequestProperty("origin", "android");
                boolean doOutput = false;
                // Only POST enables output here. Fixed-length streaming sends the exact byte
                // count, for example 5 for the body hello, without buffering the whole body first.
                if (req.method.equals("POST")) {
                    doOutput = true;
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length);
                }
                connection.setRequestProperty("Content-Type", req.contentType);
                if (req.headers != null) {
                    for (Map.Entry<String, String> ent : req.headers.entrySet()) {
                        connection.addRequestProperty(ent.getKey(), ent.getValue());
                    }
                }

                // The body is written only for a POST with at least one byte. A POST with an empty
                // body still declares length 0 and writes nothing.
                int code = send(connection, doOutput && body.length > 0 ? body : null);
                if (code != 200) {
                    req.callback.onFailure(code, "Non-200 response to " + req.method + " to URL: "
                            + req.url + " : " + connection.getHeaderField(null));
                    connection.disconnect();
                    return;
                }
                InputStream in = connection.getInputStream();
                String res = HttpRequest.readStream(in);
                in.close();
                connection.disconnect();
                req.callback.onSuccess(res);
            }
        } catch (SocketTimeoutException e) {
            // Both error paths report code 400, which is not a status received from the server. A
            // MalformedURLException from the URL constructor also lands in the IOException branch.
            req.callback.onFailure(400, "HTTP " + req.method + " to " + req.url + " timeout");
        } catch (IOException e) {
            req.callback.onFailure(400, "HTTP " + req.method + " to " + req.url + " error: " + e.getMessage());
        }
    }

    /** Writes the body, if any, and reads the status; the connection is closed when either fails. */
    private static int send(HttpURLConnection connection, byte[] body) throws IOException {
        // Rethrowing after the disconnect lets the catch blocks in run report the error. The inner
        // finally closes the output stream even when the write fails.
        try {
            if (body != null) {
                OutputStream stream = connection.getOutputStream();
                try {
                    stream.write(body);
                    stream.flush();
                } finally {
                    stream.close();
                }
            }
            return connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }
}
