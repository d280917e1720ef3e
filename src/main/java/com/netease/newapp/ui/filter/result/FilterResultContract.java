/*
 * Holds the view interface that FilterResultModule and FilterResultService bind against.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.base.BaseView2;

/**
 * mvp的写法
 */

public class FilterResultContract {
    interface FilterResultView<T> extends BaseView2<T> {
    }

}
