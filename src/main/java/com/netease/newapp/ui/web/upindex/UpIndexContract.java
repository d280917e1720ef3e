/*
 * Up-index view contract; it adds nothing beyond SimpleCallback's load callbacks.
 */
package com.netease.newapp.ui.web.upindex;

import com.netease.newapp.common.base.SimpleCallback;

public class UpIndexContract {



    interface UpIndexView<T> extends SimpleCallback<T> {
    }
}
