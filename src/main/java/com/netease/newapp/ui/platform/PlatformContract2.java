/*
 * Holds the view contract that the platform presenter reports its results to.
 */
package com.netease.newapp.ui.platform;


public class PlatformContract2 {

    interface PlatformView<T> extends com.netease.newapp.common.base.BaseView2<T>{
    }
}
