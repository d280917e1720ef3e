package com.netease.newapp.share;

import com.netease.newapp.common.base.BaseView2;

public class ShareContract {

    interface ShareView extends BaseView2 {

    }
}
