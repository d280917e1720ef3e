/*
 * Unchecked error type that carries an integer category code beside its message, plus an optional
 * tag. The static wrap maps any Throwable to a code by its runtime type, testing branches in order
 * so a more specific subtype is caught before its parent, and rethrow throws that result. toString
 * renders code, message and tag together.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.library.exception.LoginException;
import com.netease.loginapi.library.exception.LoginRuntimeException;
import com.netease.loginapi.util.json.JsonException;
import com.netease.urs.android.http.HttpResponseException;
import com.netease.urs.android.http.InvalidUrlException;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * @deprecated
 */
@Deprecated
public class HttpException extends RuntimeException {

    /**
     * Category codes stored in code; wrap assigns the non-reserved ones by exception type, and
     * CODE_UNKNOWN covers anything unmatched.
     */
    public static final int CODE_UNKNOWN = 1000;
    public static final int CODE_MALFORMED_URL = 1001;
    public static final int CODE_ENCODING = 1002;
    public static final int CODE_RESERVED_1003 = 1003;
    public static final int CODE_JSON = 1004;
    public static final int CODE_HTTP = 1005;
    public static final int CODE_LIBRARY_EXCEPTION = 1006;
    public static final int CODE_LIBRARY_ERROR = 1007;
    public static final int CODE_TIMEOUT = 1010;
    public static final int CODE_CONNECT = 1011;
    public static final int CODE_RESERVED_1012 = 1012;
    public static final int CODE_SOCKET = 1019;
    public static final int CODE_RESERVED_1020 = 1020;
    public static final int CODE_RESERVED_1021 = 1021;
    public static final int CODE_RESERVED_1022 = 1022;
    public static final int CODE_RESERVED_1023 = 1023;
    /**
     * 默认的异常，无法细分处理
     */
    private static final int DEFAULT_CODE = CODE_UNKNOWN;
    private static final long serialVersionUID = -3473070155529137010L;
    /**
     * the exception's tag
     */
    private Object tag;
    private int code = DEFAULT_CODE;
    private String message;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public HttpException(int code, Throwable ex) {
        super(ex);
        this.code = code;
        // super(ex) makes getMessage() return the cause's toString, while this field keeps the
        // cause's own getMessage(), which may be null; getErrorMessage and toString use this
        // field.
        this.message = ex.getMessage();
    }

    public static HttpException wrap(Throwable e) {
        HttpException h = null;
        if (e instanceof MalformedURLException
                || e instanceof InvalidUrlException)
            h = new HttpException(HttpException.CODE_MALFORMED_URL, e);
        else if (e instanceof UnsupportedEncodingException)
            h = new HttpException(HttpException.CODE_ENCODING, e);
        else if (e instanceof SocketException) {
            // ConnectException is a subtype of SocketException, so it must be tested inside this
            // branch to get CODE_CONNECT rather than CODE_SOCKET.
            if (e instanceof ConnectException) {
                h = new HttpException(HttpException.CODE_CONNECT, e);
            } else {
                h = new HttpException(HttpException.CODE_SOCKET, e);
            }
        } else if (e instanceof SocketTimeoutException) {
            h = new HttpException(HttpException.CODE_TIMEOUT, e);
        } else if (e instanceof JsonException) {
            // Only the text is kept, so the JSON exception is not attached as the cause.
            h = new HttpException(HttpException.CODE_JSON, e.getMessage());
        } else if (e instanceof HttpResponseException) {
            h = new HttpException(HttpException.CODE_HTTP, e);
        } else if (e instanceof LoginRuntimeException) {
            h = new HttpException(HttpException.CODE_LIBRARY_EXCEPTION, e);
        } else if (e instanceof LoginException) {
            h = new HttpException(HttpException.CODE_LIBRARY_ERROR, e);
        } else if (e instanceof HttpException) {
            // An existing HttpException is returned as is, keeping its code and tag instead of
            // being wrapped a second time.
            h = (HttpException) e;
        } else {
            h = new HttpException(CODE_UNKNOWN, e);
        }
        return h;
    }

    /**
     * Throws whatever wrap produces, so callers see the same code mapping as wrap.
     */
    public static void rethrow(Throwable e) throws HttpException {
        throw wrap(e);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this so a tag can be attached inline, as in throw wrap(e).setTag(x).
     */
    public HttpException setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * @deprecated
     * @return the error message
     */
    @Deprecated
    public String getErrorMessage() {
        return message;
    }

    /**
     * Get the tag of this exception
     *
     * @return Object, null if no tag
     */
    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // For example code 1011 with message "refused" and tag "login" gives [1011]:refused
        // Tag:login; a null message prints as null.
        String s = "[" + getCode() + "]:" + message;
        if (tag != null)
            s += " Tag:" + tag;
        return s;
    }
}
