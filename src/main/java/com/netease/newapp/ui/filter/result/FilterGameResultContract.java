/*
 * Holds the view interface that the filter result presenter reports loaded data to.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.base.BaseView2;

public class FilterGameResultContract {

  interface View2<T> extends BaseView2<T> {

  }

}
