/*
 * Binds and releases the platform icon of a platform row holder. The constructor looks up the
 * ImageView by id and stores it on the holder, and unbind clears it again.
 */
package com.netease.newapp.ui.sales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;

public class SoonOnSaleFragment$PlatformListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SoonOnSaleFragment.PlatformListAdapter.ViewHolder target;

    @UiThread
    public SoonOnSaleFragment$PlatformListAdapter$ViewHolder_ViewBinding(SoonOnSaleFragment.PlatformListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the row layout has no platformIcon view or if that view
        // is not an ImageView.
        target.platformIcon = Utils.findRequiredViewAsType(source, R.id.platformIcon, "field 'platformIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoonOnSaleFragment.PlatformListAdapter.ViewHolder target = this.target;
        // unbind works once; a second call finds target already null and throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.platformIcon = null;
    }
}
