/*
 * Signals a failure while turning data into JSON; throwError wraps any exception with a "Json
 * encode failed:" prefix before its message and keeps it as the cause.
 */
package com.netease.loginapi.util.json;

public class JsonEncodeException extends JsonException {
    private static final long serialVersionUID = 6856163011115346793L;

    public JsonEncodeException() {
        super();
    }

    public JsonEncodeException(String msg) {
        super(msg);
    }

    public JsonEncodeException(String msg, Throwable t) {
        super(msg, t);
    }

    public static void throwError(Exception e) throws JsonEncodeException {
        throw new JsonEncodeException("Json encode failed:" + e.getMessage(), e);
    }
}
