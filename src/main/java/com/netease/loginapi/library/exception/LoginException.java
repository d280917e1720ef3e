package com.netease.loginapi.library.exception;

/** A checked failure of the SDK's own work (e.g. AesCipher.decrypt). */
public class LoginException extends Exception {
    public LoginException(Throwable cause) {
        super(cause);
    }
}
