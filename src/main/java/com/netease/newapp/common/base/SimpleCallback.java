package com.netease.newapp.common.base;

/**
 * Screen callback. Each name passes on to the next (onSuccess -> onDataLoaded -> onResult -> onDataReceived,
 * onError -> onFailure -> onLoadError), so a view that implements one name also gets calls made on the earlier ones.
 */
public interface SimpleCallback<T> {

    default void onSuccess(T data) {
        onDataLoaded(data);
    }

    default void onDataLoaded(T data) {
        onResult(data);
    }

    default void onResult(T data) {
        onDataReceived(data);
    }

    default void onDataReceived(T data) {
    }

    default void onError(Throwable throwable) {
        onFailure(throwable);
    }

    default void onFailure(Throwable throwable) {
        onLoadError(throwable);
    }

    default void onLoadError(Throwable throwable) {
    }
}
