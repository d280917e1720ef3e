/*
 * Callback with success, error and failure paths. onData forwards to onSuccess unless overridden.
 */
package com.netease.newapp.common.base.callback;

public interface ResultCallback<T>
{

    void onSuccess(T object);

    /**
     * Implementers that only care about results can leave this default, which forwards to
     * onSuccess.
     */
    default void onData(T object) {
        onSuccess(object);
    }

    void onError(Throwable th);

    void onFailure(Throwable th);



}
