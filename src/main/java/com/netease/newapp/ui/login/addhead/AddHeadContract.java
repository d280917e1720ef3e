/*
 * Callbacks that AddHeadPresenter calls on its view for nickname updates and avatar uploads, on
 * top of SimpleCallback.
 */
package com.netease.newapp.ui.login.addhead;

import com.netease.newapp.common.base.SimpleCallback;

public class AddHeadContract {

    interface View2 extends SimpleCallback {

        void showNickNameError(int error);

        void showHeadPic(String headPicUrl);

        void onUpdateSuccess(String nickname, String headPicUrl);

        void onUploadHeadPicFailed();
    }
}
