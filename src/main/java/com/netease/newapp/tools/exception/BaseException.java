/*
 * Checked exception base that can carry a numeric error code alongside a detail message, or in
 * place of one.
 */
package com.netease.newapp.tools.exception;

public class BaseException extends Exception {

    private static final long serialVersionUID = -6458074676981015040L;

    /**
     * Stays 0 when built by the constructors that take no code.
     */
    protected int errorCode;

    public BaseException() {
        super();
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(int errorCode) {
        this.errorCode = errorCode;
    }

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

}
