package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * SDK提供回调接口
 */
public interface Observer<T> extends Serializable {
    /**
     * 通知事件
     * @param observe 通知对象
     */
    void onEvent(T observe);
}
