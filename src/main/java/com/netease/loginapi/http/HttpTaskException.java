/*
 * Wraps a URSException thrown by a task, copying its type and code, keeping it as the cause, and
 * recording the API of the task that failed.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;

public class HttpTaskException extends URSException {
    private URSAPI api;

    public HttpTaskException(HttpTask task, URSException exception) {
        super(exception.getType(), exception.getCode(), exception);
        // The API is read once at construction, so task must not be null.
        this.api = task.getApi();
    }

    public URSAPI getApi() {
        return api;
    }
}
