package com.netease.nimlib.sdk;

/**
 * 可中止请求的异步方法调用
 */
public interface AbortableFuture<T> extends InvocationFuture {
    /**
     * 中止请求
     * @return true，表示中止成功；false，表示中止失败，一般是因为请求已经完成或者已经被中止了。
     */
    boolean abort();
}
