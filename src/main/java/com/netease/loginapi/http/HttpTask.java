/*
 * Describes a unit of HTTP work that is run through execute and reports the API it targets.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSAPI;

public interface HttpTask {
    /**
     * The result type is left to each implementation; failures come as HttpTaskException.
     */
    Object execute() throws HttpTaskException;

    /**
     * 标识对应的请求的目的地址
     *
     * @return API枚举
     */
    URSAPI getApi();
}
