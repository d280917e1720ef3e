/*
 * Declares the sample view contract, adding showMessage to the shared BaseView2 callbacks.
 */
package com.netease.newapp.common.sample;

import com.netease.newapp.common.base.BaseContract;

public interface SampleContract {
    interface SampleView extends BaseContract.BaseView2 {
        void showMessage(String msg);
    }
}
