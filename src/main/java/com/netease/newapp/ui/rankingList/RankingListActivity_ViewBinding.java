/*
 * Connects RankingListActivity's three view fields to views found in the given source view, and
 * clears them again on unbind; a second unbind throws IllegalStateException.
 */
package com.netease.newapp.ui.rankingList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;

public class RankingListActivity_ViewBinding implements Unbinder {
  private RankingListActivity target;

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.rank_tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.rank_viewpager, "field 'mViewPager'", ViewPager.class);
    target.emptyContentView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyContentView'", DefaultEmptyContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.emptyContentView = null;
  }
}
