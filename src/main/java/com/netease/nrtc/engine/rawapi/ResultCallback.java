/*
 * Receives one engine result as a status code and a message.
 */
package com.netease.nrtc.engine.rawapi;

public interface ResultCallback {
    /**
     * 引擎执行结果回调
     *
     * @param code 结果状态码
     * @param msg  结果信息
     */
    void onResult(int code, String msg);
}
