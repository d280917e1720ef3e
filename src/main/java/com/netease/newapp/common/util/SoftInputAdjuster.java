/*
 * Keeps an activity's content visible above the soft keyboard by padding its content view,
 * following ImmersionBar's bar settings. attach builds an adjuster for the android.R.id.content
 * view. applySoftInputMode then sets the window's soft input mode and enables KeyboardPatch when
 * the bar config asks. On API 19 and above, it also installs a global layout listener that
 * recomputes the padding after each layout pass.
 */
package com.netease.newapp.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.gyf.barlibrary.BarParams;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.KeyboardPatch;
import com.gyf.barlibrary.OSUtils;

public class SoftInputAdjuster {
    private Activity activity;
    private View decorView;
    private View contentView;
    private boolean usesCustomContent = false;
    private BarParams barConfig;

    private SoftInputAdjuster(Activity activity,View contentView){
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;

        barConfig = ImmersionBar.with(activity).getBarParams();

        // usesCustomContent is true only when the padded view is not the window's content view;
        // such views never get the navigation bar height added.
        if(contentView.equals(activity.findViewById(android.R.id.content)) == false) {
            usesCustomContent = true;
        }else {
            usesCustomContent = false;
        }

    }

    public static SoftInputAdjuster attach(Activity activity){
        return new SoftInputAdjuster(activity);
    }


    private SoftInputAdjuster(Activity activity){
        this(activity,activity.findViewById(android.R.id.content));
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect outRect = new Rect();
            SoftInputAdjuster.this.decorView.getWindowVisibleDisplayFrame(outRect);
            // The gap between the screen height and the bottom of the visible frame is taken as
            // the keyboard height. With heightPixels 1920 and a visible bottom of 1200, the gap is
            // 720, so the bottom padding becomes 720.
            int navigationDiff = SoftInputAdjuster.this.decorView.getContext().getResources().getDisplayMetrics().heightPixels - outRect.bottom;

            if(navigationDiff > 0) {

                if (contentView.getPaddingBottom() != navigationDiff) {
                    // The navigation bar height is added to the gap only when all of these hold:
                    // it is the content view, the API is below 21 or isEMUI3_1 or one of the two
                    // listed models matches, and barConfig.w is set. barConfig.fits adds the
                    // status bar height as top padding in every branch.
                    if (!SoftInputAdjuster.this.usesCustomContent && (Build.VERSION.SDK_INT < 21 || OSUtils.isEMUI3_1() || isOs105Device() || isMix2sDevice()) && SoftInputAdjuster.this.barConfig.w) {
                        if (SoftInputAdjuster.this.barConfig.fits) {
                            SoftInputAdjuster.this.contentView.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, navigationDiff + ImmersionBar.getNavigationBarHeight(activity));
                        } else {
                            SoftInputAdjuster.this.contentView.setPadding(0, 0, 0, navigationDiff + ImmersionBar.getNavigationBarHeight(activity));
                        }
                    } else if (SoftInputAdjuster.this.barConfig.fits) {
                            SoftInputAdjuster.this.contentView.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, navigationDiff);
                    } else {
                        SoftInputAdjuster.this.contentView.setPadding(0, 0, 0, navigationDiff);
                    }
                }
            }else {
                // With no gap, the bottom padding goes back to zero. It goes to the navigation bar
                // height instead under the same conditions, minus the two device model checks.
                if (contentView.getPaddingBottom() != 0) {
                    if (!SoftInputAdjuster.this.usesCustomContent && (Build.VERSION.SDK_INT < 21 || OSUtils.isEMUI3_1()) && SoftInputAdjuster.this.barConfig.w) {
                        if (SoftInputAdjuster.this.barConfig.fits) {
                            SoftInputAdjuster.this.contentView.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, ImmersionBar.getNavigationBarHeight(activity));
                        } else {
                            SoftInputAdjuster.this.contentView.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(activity));
                        }
                    } else if (SoftInputAdjuster.this.barConfig.fits) {
                        SoftInputAdjuster.this.contentView.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, 0);
                    } else {
                        SoftInputAdjuster.this.contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }

        }
    };

    public void adjustResize(){
        applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void applySoftInputMode(int softInputMode){
        if(this.barConfig.keyboardEnable){
            KeyboardPatch.patch(this.activity).enable();
        }

        activity.getWindow().setSoftInputMode(softInputMode);

        // Below API 19 no listener is installed, so only the soft input mode takes effect.
        if(Build.VERSION.SDK_INT >= 19) {
            this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Exact, case-sensitive match on Build.MODEL.
     */
    public boolean isOs105Device() {
        return Build.MODEL.equals("OS105");
    }

    /**
     * Exact, case-sensitive match on Build.MODEL; it is checked only when padding for a visible
     * keyboard.
     */
    public boolean isMix2sDevice() {
        return Build.MODEL.equals("MIX 2S");
    }
}
