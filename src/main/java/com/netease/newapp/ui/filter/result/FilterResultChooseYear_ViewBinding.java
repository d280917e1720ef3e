/*
 * Connects the popup's two annotated fields to views found by id in the inflated layout, and
 * clears them again on unbind. A second unbind is rejected with an exception.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterResultChooseYear_ViewBinding implements Unbinder {
  private FilterResultChooseYear target;

  @UiThread
  public FilterResultChooseYear_ViewBinding(FilterResultChooseYear target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, so the layout must contain both views.
    target.filterTypeSureTv = Utils.findRequiredViewAsType(source, R.id.filterTypeSureTv, "field 'filterTypeSureTv'", BaseTextView.class);
    target.filterYearContent = Utils.findRequiredViewAsType(source, R.id.filterYearContent, "field 'filterYearContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultChooseYear target = this.target;
    // The target is cleared first, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterTypeSureTv = null;
    target.filterYearContent = null;
  }
}
