/*
 * Holds View2, a SimpleCallback with no added methods that the presenter reports to.
 */
package com.netease.newapp.ui.publictest.detailI;

import com.netease.newapp.common.base.SimpleCallback;

public class PublicTestDetailContract {

    interface View2<T> extends SimpleCallback<T> {

    }
}
