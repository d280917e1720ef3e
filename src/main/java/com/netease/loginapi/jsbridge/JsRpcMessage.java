/*
 * Plain holder for one JSON-RPC call from the page: its request id (-1 when absent), the method
 * name, and the raw params string.
 */
package com.netease.loginapi.jsbridge;

public class JsRpcMessage {
    public int requestId;
    public String method;
    public String params;

    public JsRpcMessage(int requestId, String method, String params) {
        this.requestId = requestId;
        this.method = method;
        this.params = params;
    }
}
