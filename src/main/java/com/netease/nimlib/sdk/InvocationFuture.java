package com.netease.nimlib.sdk;

/**
 * 异步方法调用
 */
public interface InvocationFuture<T> {
    /**
     * 设置异步方法回调
     * @param callback 异步方法回调
     */
    void setCallback(RequestCallback<T> callback);
}
