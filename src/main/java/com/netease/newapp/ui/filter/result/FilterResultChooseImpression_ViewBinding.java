/*
 * Fills the five view fields of FilterResultChooseImpression from the inflated layout passed to
 * ButterKnife.bind, and sets them back to null on unbind.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterResultChooseImpression_ViewBinding implements Unbinder {
  private FilterResultChooseImpression target;

  @UiThread
  public FilterResultChooseImpression_ViewBinding(FilterResultChooseImpression target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has a different type, so the
    // layout and the field types must agree.
    target.filterResultImpreLabelArea = Utils.findRequiredViewAsType(source, R.id.filterResultImpreLabelArea, "field 'filterResultImpreLabelArea'", LinearLayout.class);
    target.filterChooseOpenAll = Utils.findRequiredViewAsType(source, R.id.filterChooseOpenAll, "field 'filterChooseOpenAll'", BaseTextView.class);
    target.filterChooseOpenAllLL = Utils.findRequiredViewAsType(source, R.id.filterChooseOpenAllLL, "field 'filterChooseOpenAllLL'", LinearLayout.class);
    target.filterTypeSureTv = Utils.findRequiredViewAsType(source, R.id.filterTypeSureTv, "field 'filterTypeSureTv'", BaseTextView.class);
    target.filterScrollView = Utils.findRequiredViewAsType(source, R.id.filterScrollView, "field 'filterScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultChooseImpression target = this.target;
    // A second unbind throws. The target reference is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterResultImpreLabelArea = null;
    target.filterChooseOpenAll = null;
    target.filterChooseOpenAllLL = null;
    target.filterTypeSureTv = null;
    target.filterScrollView = null;
  }
}
