package com.netease.nimlib.sdk;

/** 异步接口异步方式请求结果回调封装 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    /**
     * 操作成功
     * @param param 成功时的参数
     */
    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    /**
     * 操作失败
     * @param code 失败时的状态码
     * 1、解释：异常错误码；
     * 2、范围：所有错误码定义；
     */
    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    /**
     * 操作异常
     * @param exception 异常信息
     * 1、解释：如果数据量特别大的话，有可能产生OutOfMemoryError等错误，和实现方式有关；
     * 2、范围：Java可抛出的所有异常；
     * 3、举例：java.net.ConnectException: failed to connect异常
     */
    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }

    /**
     * 异步方式请求结果回调
     * @param code 状态码
     * @param result 结果对象，code为成功时会返回
     * @param exception 请求异常对象，code为1000时会返回
     */
    public abstract void onResult(int code, T result, Throwable exception);
}
