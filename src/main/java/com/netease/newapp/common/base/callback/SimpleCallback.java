/*
 * Minimal two-method callback: one result or one throwable.
 */
package com.netease.newapp.common.base.callback;

/**
 *
 * 通用CallBack, 不含任何默认方法.
 * 只包含执行结果以及发生的error
 */
public interface SimpleCallback<T>
{

    void onResult(T result);

    void onError(Throwable th);

}
