/*
 * Fills the three view fields of FilterResultChooseType from its layout and sets them back to null
 * on unbind. Note that filterScrollView is looked up under the filterResultSV id, not an id
 * matching its name.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterResultChooseType_ViewBinding implements Unbinder {
  private FilterResultChooseType target;

  @UiThread
  public FilterResultChooseType_ViewBinding(FilterResultChooseType target, View source) {
    this.target = target;

    target.filterResultTypeLabelArea = Utils.findRequiredViewAsType(source, R.id.filterResultTypeLabelArea, "field 'filterResultTypeLabelArea'", FlexboxLayout.class);
    target.filterTypeSureTv = Utils.findRequiredViewAsType(source, R.id.filterTypeSureTv, "field 'filterTypeSureTv'", BaseTextView.class);
    // Like the two lookups above, this throws if the id is missing or the view is not a
    // ScrollView.
    target.filterScrollView = Utils.findRequiredViewAsType(source, R.id.filterResultSV, "field 'filterScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultChooseType target = this.target;
    // Unbinding twice throws, and the target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterResultTypeLabelArea = null;
    target.filterTypeSureTv = null;
    target.filterScrollView = null;
  }
}
