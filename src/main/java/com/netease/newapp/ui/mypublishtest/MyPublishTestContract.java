/*
 * Groups the view-side type for this screen; View2 adds nothing beyond SimpleCallback.
 */
package com.netease.newapp.ui.mypublishtest;

import com.netease.newapp.common.base.SimpleCallback;

public class MyPublishTestContract {
    interface View2<T> extends SimpleCallback<T> {

    }
}
