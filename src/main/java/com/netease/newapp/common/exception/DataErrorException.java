/*
 * Exception for data errors whose constructors pass an optional error code and message straight to
 * BaseException; the no-argument form uses the message "data error".
 */
package com.netease.newapp.common.exception;

import com.netease.newapp.tools.exception.BaseException;

public class DataErrorException extends BaseException {

    private static final long serialVersionUID = 6465665256432657865L;

    public DataErrorException() {
        super("data error");
    }

    public DataErrorException(int errCode) {
        super(errCode);
    }

    public DataErrorException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public DataErrorException(String errMsg) {
        super(errMsg);
    }
}
