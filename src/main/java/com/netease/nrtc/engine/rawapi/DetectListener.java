package com.netease.nrtc.engine.rawapi;

/**
 * 网络检测回调
 */

public interface DetectListener {

    /**
     * 当检测完成回调此函数
     *
     * @param mRequestId 任务id
     * @param mResult 结果
     */
    void onDetectResult(int mRequestId, DetectResult mResult);
}
