/*
 * Holds the callback interface through which FilterPresenter passes results to the screen; it
 * declares no members beyond those of SimpleCallback.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.base.SimpleCallback;

/**
 * ==============================================================================================
 *
 * 旧的筛选弹窗，已废弃
 * ===============================================================================================
 */
@Deprecated
public class FilterContract {
    interface Callback<T> extends SimpleCallback<T> {
        
    }

}
