/*
 * Holds the view type that SearchModule supplies to SearchPresenter; it adds nothing to
 * SimpleCallback.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.base.BaseContract;

public class SearchContract {

    interface View2 extends BaseContract.SimpleCallback {}
}
