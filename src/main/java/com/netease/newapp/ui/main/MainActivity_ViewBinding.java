/*
 * Binds MainActivity's nine view fields by id from the given root view and clears them again on
 * unbind. Every lookup is required, so a missing id or wrong view type stops binding with an error
 * that names the field.
 */
package com.netease.newapp.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.newapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error message when the lookup fails.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mainContent, "field 'mViewPager'", ViewPager.class);
    target.mUpBtn = Utils.findRequiredViewAsType(source, R.id.button_up, "field 'mUpBtn'", RadioButton.class);
    target.mGameBtn = Utils.findRequiredViewAsType(source, R.id.button_game, "field 'mGameBtn'", RadioButton.class);
    target.mMeBtn = Utils.findRequiredViewAsType(source, R.id.button_me, "field 'mMeBtn'", RadioButton.class);
    target.mBottomNav = Utils.findRequiredViewAsType(source, R.id.bottomNavi, "field 'mBottomNav'", RadioGroup.class);
    target.mainShadow = Utils.findRequiredViewAsType(source, R.id.mainShadow, "field 'mainShadow'", ImageView.class);
    target.mainTopImage = Utils.findRequiredViewAsType(source, R.id.mainTopImage, "field 'mainTopImage'", ImageView.class);
    target.activityMainRv = Utils.findRequiredViewAsType(source, R.id.activity_main_rv, "field 'activityMainRv'", RelativeLayout.class);
    target.mainTopRv = Utils.findRequiredViewAsType(source, R.id.mainTopRv, "field 'mainTopRv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to its views after unbind.
    target.mViewPager = null;
    target.mUpBtn = null;
    target.mGameBtn = null;
    target.mMeBtn = null;
    target.mBottomNav = null;
    target.mainShadow = null;
    target.mainTopImage = null;
    target.activityMainRv = null;
    target.mainTopRv = null;
  }
}
