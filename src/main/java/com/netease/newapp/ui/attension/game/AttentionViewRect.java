/*
 * Draws a 24dp square follow button that swaps between an unselected image, a selected image and a
 * centered 17dp spinner. initChildViews builds both children in code and starts in the unselected
 * state with the spinner gone. Each show method then sets visibility, image and enabled state
 * together.
 */
package com.netease.newapp.ui.attension.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.newapp.R;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.MaskImageView;

/**
 * @description 关注按钮（方形）
 **/

public class AttentionViewRect extends FrameLayout {

    MaskImageView maskImage;
    ProgressBar progressBar;

    private Context context;

    public AttentionViewRect(@NonNull Context context) {
        this(context, null);
    }

    public AttentionViewRect(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionViewRect(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initChildViews(attrs);
    }

    private void initChildViews(AttributeSet attrs) {
        // The view sizes itself to 24dp square here, matching the image child added below.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(24), DensityUtils.dpToPx(24)));
        maskImage = new MaskImageView(context);
        maskImage.setLayoutParams(new LayoutParams(DensityUtils.dpToPx(24), DensityUtils.dpToPx(24)));
        maskImage.setImageResource(R.drawable.btn_attention_rect_no);
        addView(maskImage);
        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(17), DensityUtils.dpToPx(17));
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_loading_circle);
        // The spinner uses its own indeterminate drawable instead of the theme's default.
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setVisibility(GONE);
        addView(progressBar);
    }

    public void showNormal() {
        maskImage.setVisibility(VISIBLE);
        maskImage.setImageResource(R.drawable.btn_attention_rect_no);
        progressBar.setVisibility(GONE);
        setEnabled(true);
    }

    public void showSelected() {
        maskImage.setVisibility(VISIBLE);
        maskImage.setImageResource(R.drawable.btn_attention_rect_yes);
        progressBar.setVisibility(GONE);
        setEnabled(true);
    }

    public void showLoading() {
        // The image is GONE rather than hidden, so only the spinner remains. The disabled state
        // keeps clicks from firing during loading.
        maskImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setEnabled(false);
    }

}
