/*
 * Interface for an HTTP send returning a status code and response text.
 */
package com.netease.nis.bugrpt.user;

import android.util.Pair;

public interface AbstractNetClient {
    Pair<Integer, String> send(String urlStr, String body, int timeout);
}
