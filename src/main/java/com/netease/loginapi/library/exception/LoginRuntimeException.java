package com.netease.loginapi.library.exception;

/** An unchecked failure of the SDK's own work (e.g. AesCipher.encrypt). */
public class LoginRuntimeException extends RuntimeException {
    public LoginRuntimeException(String message) {
        super(message);
    }

    public LoginRuntimeException(Throwable cause) {
        super(cause);
    }
}
