/*
 * Receives a finished task's result object together with the API it belonged to.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;

public interface TaskResultCallback {
    void applyTaskResult(URSAPI api, Object o);
}
