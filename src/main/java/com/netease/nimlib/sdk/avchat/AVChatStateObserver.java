package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserver extends AVChatStateObserverLite {

    /**
     * 音视频录制结束回调
     * @param account 当前录制账号
     * @param filePath 文件路径
     */
    void onAVRecordingCompletion(String account, String filePath);

    /**
     * 音频录制结束回调
     * @param filePath 文件路径
     */
    void onAudioRecordingCompletion(String filePath);

    /**
     * 截屏回调
     * @param account 账号
     * @param success 是否成功
     * @param file 文件名
     */
    void onTakeSnapshotResult(String account, boolean success, String file);

    /**
     * 低存储报警回调
     * @param status 剩余存储空间状态
     */
    void onLowStorageSpaceWarning(long status);

    /**
     * 混音事件回调
     *
     * @param state 混音状态码
     */
    void onAudioMixingEvent(int state);
}
