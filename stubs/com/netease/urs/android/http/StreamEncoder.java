// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamEncoder {
    void encode(InputStream in, OutputStream out);
}
