package com.netease.nimlib.sdk.avchat;

/**
 * 音视频SDK模块请求结果回调。
 *
 * <p>{@link #onSuccess(Object)} 表示操作成功。
 * <p>{@link #onFailed(int)} 表示操作失败，带错误码。
 * <p>{@link #onException(Throwable)} 表示操作过程中发生的异常。
 */
public interface AVChatCallback<T> {

    /**
     * 请求操作成功
     *
     * @param result 返回对象
     */
    void onSuccess(T result);

    /**
     * 发生异常
     *
     * @param exception 异常对象
     */
    void onException(Throwable exception);

    /**
     * 调用失败
     *
     * @param code 错误码
     */
    void onFailed(int code);
}
