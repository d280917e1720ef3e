package com.netease.newapp.common.base;

/**
 * Continues the chain of {@link SimpleCallback}: onResult -> showResult -> showData -> onNext.
 */
public interface BaseView2<T> extends SimpleCallback<T> {

    @Override
    default void onResult(T data) {
        showResult(data);
    }

    default void showResult(T data) {
        showData(data);
    }

    default void showData(T data) {
        onNext(data);
    }

    default void onNext(T data) {
    }
}
