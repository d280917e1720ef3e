package com.netease.newapp.common.base.callback;

public interface ResultCallback<T>
{

    void onSuccess(T object);

    void onData(T object);

    void onError(Throwable th);

    void onFailure(Throwable th);



}
