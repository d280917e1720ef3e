/*
 * Nests BaseView2 and SimpleCallback under BaseContract, each adding nothing to the top-level
 * interface it extends.
 */
package com.netease.newapp.common.base;

public interface BaseContract {

    interface BaseView2<T> extends com.netease.newapp.common.base.BaseView2<T> {
    }

    interface SimpleCallback<T> extends com.netease.newapp.common.base.SimpleCallback<T> {
    }
}
