/*
 * Binds the dialog adapter's row views into a ViewHolder's fields and clears them again. The
 * constructor looks each view up by id inside the row and assigns it. unbind nulls the same three
 * fields and may run only once per binding.
 */
package com.netease.newapp.ui.game.morevideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;

public class MoreVideoDialogFragment$MoreVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MoreVideoDialogFragment.MoreVideoAdapter.ViewHolder target;

  @UiThread
  public MoreVideoDialogFragment$MoreVideoAdapter$ViewHolder_ViewBinding(MoreVideoDialogFragment.MoreVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row layout lacks the id or the view has another type, so
    // the layout must hold all three.
    target.videoIcon = Utils.findRequiredViewAsType(source, R.id.videoIcon, "field 'videoIcon'", ImageView.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.videoTime, "field 'videoTime'", TextView.class);
    target.videoState = Utils.findRequiredViewAsType(source, R.id.videoState, "field 'videoState'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreVideoDialogFragment.MoreVideoAdapter.ViewHolder target = this.target;
    // The target is cleared before its fields, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoIcon = null;
    target.videoTime = null;
    target.videoState = null;
  }
}
