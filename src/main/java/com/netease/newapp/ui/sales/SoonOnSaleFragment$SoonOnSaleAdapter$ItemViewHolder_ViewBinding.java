/*
 * Binds the six views of a game row holder onto its fields by id and clears them again on unbind.
 * findRequiredViewAsType fails when a view with the id is missing or has another type, so the row
 * layout must contain all six. Unbinding nulls the stored target before clearing the fields, so a
 * second unbind throws.
 */
package com.netease.newapp.ui.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;

public class SoonOnSaleFragment$SoonOnSaleAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SoonOnSaleFragment.SoonOnSaleAdapter.ItemViewHolder target;

    @UiThread
    public SoonOnSaleFragment$SoonOnSaleAdapter$ItemViewHolder_ViewBinding(SoonOnSaleFragment.SoonOnSaleAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.gameIcon = Utils.findRequiredViewAsType(source, R.id.gameIcon, "field 'gameIcon'", ImageView.class);
        target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.dayNum, "field 'dayNum'", TextView.class);
        target.tvIndeterminate = Utils.findRequiredViewAsType(source, R.id.tvIndeterminate, "field 'tvIndeterminate'", TextView.class);
        // The field tvDay is bound to the view whose id is day, not to an id named after the
        // field.
        target.tvDay = Utils.findRequiredViewAsType(source, R.id.day, "field 'tvDay'", TextView.class);
        target.itemRankListLabelArea = Utils.findRequiredViewAsType(source, R.id.item_rank_list_labelArea, "field 'itemRankListLabelArea'", FlexboxLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoonOnSaleFragment.SoonOnSaleAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the holder can no longer be reached through
        // this binding even if a later line fails.
        this.target = null;

        target.gameIcon = null;
        target.gameName = null;
        target.dayNum = null;
        target.tvIndeterminate = null;
        target.tvDay = null;
        target.itemRankListLabelArea = null;
    }
}
