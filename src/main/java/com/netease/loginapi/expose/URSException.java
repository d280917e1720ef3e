/*
 * Unchecked exception that carries an error type and code. The factories fix the type, and from()
 * sorts any throwable into one. A tag and an exposed error response can be attached after
 * creation.
 */
package com.netease.loginapi.expose;

import com.netease.loginapi.INELoginAPI;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class URSException extends RuntimeException implements Reserved {
    private static final int TYPE_IO = 536870912;
    private static final int TYPE_RUNTIME = 1073741824;
    private static final int TYPE_BISUNESS = 1610612736;

    private final int type;
    private final int code;
    private Object tag;
    private Object exposedErrorResponse;

    public URSException(int type, int code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }

    public URSException(int type, int code, Throwable cause) {
        // The message is copied from the cause; a null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
        this.code = code;
    }

    public static URSException ofIO(int code, String message) {
        return new URSException(TYPE_IO, code, message);
    }

    public static URSException ofRuntime(int code, String message) {
        return new URSException(TYPE_RUNTIME, code, message);
    }

    public static URSException ofBisuness(int code, String message) {
        return new URSException(TYPE_BISUNESS, code, message);
    }

    public static URSException from(Throwable t) {
        // Checked first, so an existing URSException is returned as is rather than wrapped again.
        if (t instanceof URSException) {
            return (URSException) t;
        }
        // Socket timeouts become IO code 2003 and refused connections IO code 2004. Anything else
        // becomes a runtime error with INNER_ERROR.
        if (t instanceof SocketTimeoutException) {
            return new URSException(TYPE_IO, 2003, t);
        }
        if (t instanceof ConnectException) {
            return new URSException(TYPE_IO, 2004, t);
        }
        return new URSException(TYPE_RUNTIME, INELoginAPI.INNER_ERROR, t);
    }

    /**
     * Always throws, so it never returns normally.
     */
    public static void throwError(Throwable t) {
        throw from(t);
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this, so it chains: throw URSException.ofIO(code, msg).setTag(tag).
     */
    public URSException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getExposedErrorResponse() {
        return exposedErrorResponse;
    }

    /**
     * No constructor sets this value; it stays null until this setter is called.
     */
    public void setExposedErrorResponse(Object exposedErrorResponse) {
        this.exposedErrorResponse = exposedErrorResponse;
    }
}
