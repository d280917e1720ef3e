/*
 * Unchecked base type for the JSON encode and parse exceptions, so methods that throw it need not
 * declare it; it also implements Reserved.
 */
package com.netease.loginapi.util.json;

import com.netease.loginapi.expose.Reserved;

public class JsonException extends RuntimeException implements Reserved {
    public JsonException() {
        super();
    }

    public JsonException(String msg) {
        super(msg);
    }

    public JsonException(String msg, Throwable t) {
        super(msg, t);
    }
}
