/*
 * Signals a failure while reading JSON; throwError rethrows any exception as this type, reusing
 * its message unchanged and keeping it as the cause.
 */
package com.netease.loginapi.util.json;

public class JsonParseException extends JsonException {
    private static final long serialVersionUID = -2744624986354988164L;

    public JsonParseException() {
        super();
    }

    public JsonParseException(String msg) {
        super(msg);
    }

    public JsonParseException(String msg, Throwable t) {
        super(msg, t);
    }

    public static void throwError(Exception e) throws JsonParseException {
        throw new JsonParseException(e.getMessage(), e);
    }
}
