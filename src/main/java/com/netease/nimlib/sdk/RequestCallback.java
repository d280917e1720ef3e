package com.netease.nimlib.sdk;

/**
 * 异步请求执行结果回调函数
 */
public interface RequestCallback<T> {
    /**
     * 操作成功
     * @param param 结果对象
     */
    void onSuccess(T param);

    /**
     * 操作失败（当前在线且服务器有应答导致失败）
     * @param code 失败错误码
     * 1、解释：server错误码；
     * 2、范围：server定义的所有错误码；
     */
    void onFailed(int code);

    /**
     * 操作异常
     * @param exception 异常对象
     * 1、解释：如果数据量特别大的话，有可能产生OutOfMemoryError等，和实现方式有关；
     * 2、范围：Java可抛出的所有异常；
     * 3、举例：java.net.ConnectException: failed to connect异常
     */
    void onException(Throwable exception);
}
