package com.netease.nimlib.sdk.avchat;

/**
 * 房间相关操作结果回调。
 */
public interface AVChatRoomServerCallback {
    /**
     * 返回码表示操作结果。
     *
     * @param code 结果码
     * @param msg  描述
     */
    void onResult(int code, String msg);
}
