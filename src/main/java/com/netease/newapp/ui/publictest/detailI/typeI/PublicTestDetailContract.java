/*
 * Callbacks through which the detail presenter reports the outcome of an urge request to its view.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.base.BaseView2;

public class PublicTestDetailContract {
    interface View2<T> extends BaseView2<T> {

        void onUrgeSuccess();

        void onUrgeFailed(int code);

    }
}
