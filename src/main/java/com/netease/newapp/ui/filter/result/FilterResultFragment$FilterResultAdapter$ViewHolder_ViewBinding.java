/*
 * Fills the six view fields of the result row holder by resource id and clears them again in
 * unbind. Utils.findRequiredViewAsType throws when a view is absent or has the wrong type, and the
 * quoted field description goes into that error message. unbind works once: it nulls target first,
 * so a second call sees null and throws IllegalStateException.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterResultFragment$FilterResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is what marks the bindings as already cleared.
   */
  private FilterResultFragment.FilterResultAdapter.ViewHolder target;

  @UiThread
  public FilterResultFragment$FilterResultAdapter$ViewHolder_ViewBinding(
      FilterResultFragment.FilterResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.gameIcon, "field 'gameIcon'", ImageView.class);
    target.itemPercent = Utils.findRequiredViewAsType(source, R.id.item_rank_list_like_percent, "field 'itemPercent'", ImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", TextView.class);
    target.itemRankListLabelArea = Utils.findRequiredViewAsType(source, R.id.item_rank_list_labelArea, "field 'itemRankListLabelArea'", FlexboxLayout.class);
    target.filterGameAppreNumTV = Utils.findRequiredViewAsType(source, R.id.filterGameAppreNumTV, "field 'filterGameAppreNumTV'", BaseTextView.class);
    target.itemRankListLike = Utils.findRequiredViewAsType(source, R.id.item_rank_list_like, "field 'itemRankListLike'", BaseTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultFragment.FilterResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind is detected even if a later line fails.
    this.target = null;

    target.gameIcon = null;
    target.itemPercent = null;
    target.gameName = null;
    target.itemRankListLabelArea = null;
    target.filterGameAppreNumTV = null;
    target.itemRankListLike = null;
  }
}
