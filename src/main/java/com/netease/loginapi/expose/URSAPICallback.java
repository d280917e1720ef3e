/*
 * Receives each call's result, or its error type, code and message, with the tag.
 */
package com.netease.loginapi.expose;

public interface URSAPICallback extends Reserved {

    void onSuccess(URSAPI api, Object result, Object tag);

    void onError(URSAPI api, int errorType, int code, Object message, Object tag);
}
