/*
 * Groups the photo picker's view contract, where showError defaults to doing nothing.
 */
package com.netease.newapp.ui.login.choosephoto;

import com.netease.newapp.common.base.BaseView2;

public class ChoosePhotoContract {
    interface ChoosePhotoView extends BaseView2 {

        default void showError(Throwable throwable) {
        }

    }
}
