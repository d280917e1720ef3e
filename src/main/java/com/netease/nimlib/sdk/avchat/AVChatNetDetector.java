/*
 * Static entry points that start and stop network quality checks. A start returns a task id, and
 * stopNetDetect takes that id to cancel the check.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.NetDetector;
import com.netease.nrtc.engine.rawapi.RtcNetDetector;

/**
 * 网络检测类，封装检测操作。<br/>
 */
public class AVChatNetDetector {

    /**
     * 开启音视频网络检测
     *
     * @param mode             检测模式
     * @param netDetectCallback      检测结果回调
     * @return 检测任务id
     * @see AVChatNetDetectCallback
     */
    public static String startNetDetect(int mode, AVChatNetDetectCallback netDetectCallback) {
        return NetDetector.detectNetwork(mode, netDetectCallback);
    }
    // 使用默认检测模式(-1)
    public static String startNetDetect(AVChatNetDetectCallback netDetectCallback) {
        // Passes -1 as the mode.
        return NetDetector.detectNetwork(-1, netDetectCallback);
    }


    public static void stopNetDetect(String detectId) {
        // Stops the check through the RTC detector directly, not through NetDetector.
        RtcNetDetector.stopNetDetect(detectId);
    }
}
