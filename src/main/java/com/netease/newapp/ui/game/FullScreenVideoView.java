/*
 * A VideoView that, once set to full screen, ignores the parent's measure specs and sizes itself
 * to the full screen width and to the screen height plus an extra amount. Otherwise it measures
 * like a plain VideoView.
 */
package com.netease.newapp.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.blankj.utilcode.util.ScreenUtils;

public class FullScreenVideoView extends VideoView {

  private boolean fullScreen = false;
  private int extraHeight = 0;

  public FullScreenVideoView(Context context) {
    super(context);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Only stores the two values; the new size takes effect on the next measure pass.
   */
  public void setFullScreen(boolean fullScreen, int extraHeight) {
    this.fullScreen = fullScreen;
    this.extraHeight = extraHeight;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (fullScreen) {
      // With extraHeight 100 on a 1920-pixel-tall screen, the view measures 2020 pixels tall.
      setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight() + extraHeight, View.MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
