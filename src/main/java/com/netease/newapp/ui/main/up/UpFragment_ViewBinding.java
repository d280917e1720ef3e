/*
 * Binds UpFragment's tab layout, search text and pager from the inflated view, and routes search
 * clicks to searchClick through a DebouncingOnClickListener. Each lookup throws an exception
 * naming the field if the id is missing or the view has the wrong type. unbind clears the fields
 * and the click listener, and a second call throws IllegalStateException.
 */
package com.netease.newapp.ui.main.up;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.tablayout.TabLayout;

public class UpFragment_ViewBinding implements Unbinder {
  private UpFragment target;

  private View searchView;

  @UiThread
  public UpFragment_ViewBinding(final UpFragment target, View source) {
    this.target = target;

    View view;
    target.mUpNav = Utils.findRequiredViewAsType(source, R.id.upNav, "field 'mUpNav'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'mTvSearch' and method 'searchClick'");
    target.mTvSearch = Utils.castView(view, R.id.tvSearch, "field 'mTvSearch'", TextView.class);
    // Kept so that unbind can remove the click listener.
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchClick(v);
      }
    });
    target.mUpContent = Utils.findRequiredViewAsType(source, R.id.upContent, "field 'mUpContent'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.mUpNav = null;
    target.mTvSearch = null;
    target.mUpContent = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
