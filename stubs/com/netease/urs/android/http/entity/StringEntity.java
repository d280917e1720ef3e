// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.entity;

import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.StreamEncoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringEntity implements HttpEntity {
    private final byte[] content;
    private final String contentType;
    private StreamEncoder encoder;

    public StringEntity(String content, String contentType, String charset) {
        try {
            this.content = content.getBytes(charset == null ? "utf-8" : charset);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        this.contentType = contentType + "; charset=" + (charset == null ? "utf-8" : charset);
    }

    public void enableCompress(StreamEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentEncoding() {
        return encoder == null ? null : "gzip";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (encoder == null) {
            out.write(content);
        } else {
            encoder.encode(new ByteArrayInputStream(content), out);
        }
    }
}
