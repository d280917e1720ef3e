package com.netease.newapp.ui.platform;

import com.netease.newapp.common.base.mvp;

public class PlatformContract2 {

    interface PlatformView<T> extends com.netease.newapp.common.base.BaseView2<T>{
    }
}
