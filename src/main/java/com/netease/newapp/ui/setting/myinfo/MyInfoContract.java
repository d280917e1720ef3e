/*
 * Callbacks the presenter uses to report the avatar upload outcome to the view, on top of the
 * SimpleCallback results.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.base.SimpleCallback;

public class MyInfoContract {
    interface MyInfoView<T> extends SimpleCallback<T> {
        void onUploadSuccess(String url);

        void onUploadFailed();
    }
}
