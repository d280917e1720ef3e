// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

/** A request address that is no valid URL. */
public class InvalidUrlException extends RuntimeException {
    public InvalidUrlException(Throwable cause) {
        super(cause);
    }
}
