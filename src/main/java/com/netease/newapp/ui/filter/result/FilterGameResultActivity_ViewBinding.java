/*
 * Looks up the activity's views in a source view tree, stores them in the target activity's
 * fields, and wires seven of them to forward clicks to target.onClickEvent through debouncing
 * listeners. The constructor does every lookup at once. unbind reverses that by nulling the
 * activity's fields and detaching each listener, and it can succeed only once. The private View
 * fields keep the clickable views reachable, so their listeners can still be removed after the
 * activity's fields are cleared.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterGameResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the "already unbound" marker that makes a second
   * unbind throw.
   */
  private FilterGameResultActivity target;

  /**
   * Saved only so unbind can detach this view's click listener; the other saved view fields below
   * serve the same purpose for their views.
   */
  private View filterPlatformBtnView;

  private View filterResultText1BgView;

  private View filterResultText2BgView;

  private View filterResultText3BgView;

  private View popBackgroundView;

  private View navigationBarView;

  private View commenChinaBgView;

  @UiThread
  public FilterGameResultActivity_ViewBinding(final FilterGameResultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.filterPlatformBtn, "field 'filterPlatformBtn' and method 'onClickEvent'");
    target.filterPlatformBtn = Utils.castView(view, R.id.filterPlatformBtn, "field 'filterPlatformBtn'", BaseTextView.class);
    filterPlatformBtnView = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach onClickEvent,
    // which receives the clicked view so it can tell the seven sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.filterResultImage1 = Utils.findRequiredViewAsType(source, R.id.filterResultImage1, "field 'filterResultImage1'", ImageView.class);
    target.filterResultImage2 = Utils.findRequiredViewAsType(source, R.id.filterResultImage2, "field 'filterResultImage2'", ImageView.class);
    target.filterResultImage3 = Utils.findRequiredViewAsType(source, R.id.filterResultImage3, "field 'filterResultImage3'", ImageView.class);
    target.filterResultImage4 = Utils.findRequiredViewAsType(source, R.id.filterResultImage4, "field 'filterResultImage4'", ImageView.class);
    target.filterResultText1 = Utils.findRequiredViewAsType(source, R.id.filterResultText1, "field 'filterResultText1'", BaseTextView.class);
    target.filterResultText2 = Utils.findRequiredViewAsType(source, R.id.filterResultText2, "field 'filterResultText2'", BaseTextView.class);
    target.filterResultText3 = Utils.findRequiredViewAsType(source, R.id.filterResultText3, "field 'filterResultText3'", BaseTextView.class);
    target.filterResultText4 = Utils.findRequiredViewAsType(source, R.id.filterResultText4, "field 'filterResultText4'", BaseTextView.class);
    view = Utils.findRequiredView(source, R.id.filterResultText1_bg, "field 'filterResultText1_bg' and method 'onClickEvent'");
    target.filterResultText1_bg = Utils.castView(view, R.id.filterResultText1_bg, "field 'filterResultText1_bg'", LinearLayout.class);
    filterResultText1BgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filterResultText2_bg, "field 'filterResultText2_bg' and method 'onClickEvent'");
    target.filterResultText2_bg = Utils.castView(view, R.id.filterResultText2_bg, "field 'filterResultText2_bg'", LinearLayout.class);
    filterResultText2BgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filterResultText3_bg, "field 'filterResultText3_bg' and method 'onClickEvent'");
    target.filterResultText3_bg = Utils.castView(view, R.id.filterResultText3_bg, "field 'filterResultText3_bg'", LinearLayout.class);
    filterResultText3BgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_background, "field 'pop_background' and method 'onClickEvent'");
    // No cast is done here, because the target field is a plain View.
    target.pop_background = view;
    popBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // The view's id is navibarBg, but it is stored in mNavigationBar and cast to NavigationBar;
    // the cast fails if the layout uses another view type.
    view = Utils.findRequiredView(source, R.id.navibarBg, "field 'mNavigationBar' and method 'onClickEvent'");
    target.mNavigationBar = Utils.castView(view, R.id.navibarBg, "field 'mNavigationBar'", NavigationBar.class);
    navigationBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // Bound without a listener, so no saved reference is needed for unbind.
    target.pop_background2 = Utils.findRequiredView(source, R.id.pop_background2, "field 'pop_background2'");
    // This view gets a listener but no activity field, so commenChinaBgView is the only reference
    // to it.
    view = Utils.findRequiredView(source, R.id.commen_china_bg, "method 'onClickEvent'");
    commenChinaBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super, or the fields and listeners above stay
   * attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilterGameResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated call throws at the check above.
    this.target = null;

    target.filterPlatformBtn = null;
    target.filterResultImage1 = null;
    target.filterResultImage2 = null;
    target.filterResultImage3 = null;
    target.filterResultImage4 = null;
    target.filterResultText1 = null;
    target.filterResultText2 = null;
    target.filterResultText3 = null;
    target.filterResultText4 = null;
    target.filterResultText1_bg = null;
    target.filterResultText2_bg = null;
    target.filterResultText3_bg = null;
    target.pop_background = null;
    target.mNavigationBar = null;
    target.pop_background2 = null;

    // Listeners are removed through the saved references because the activity fields were just
    // nulled; commen_china_bg never had an activity field at all.
    filterPlatformBtnView.setOnClickListener(null);
    filterPlatformBtnView = null;
    filterResultText1BgView.setOnClickListener(null);
    filterResultText1BgView = null;
    filterResultText2BgView.setOnClickListener(null);
    filterResultText2BgView = null;
    filterResultText3BgView.setOnClickListener(null);
    filterResultText3BgView = null;
    popBackgroundView.setOnClickListener(null);
    popBackgroundView = null;
    navigationBarView.setOnClickListener(null);
    navigationBarView = null;
    commenChinaBgView.setOnClickListener(null);
    commenChinaBgView = null;
  }
}
