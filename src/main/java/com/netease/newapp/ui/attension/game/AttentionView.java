/*
 * Draws a follow button with three looks: followed, not yet followed with an icon, and loading
 * with a spinner. The constructor inflates a layout into itself and sizes its text and content box
 * from styled attributes. The adapter then calls one show method per bind, based on the entity's
 * flags. Every show method sets visibility, text and background in full, so a reused view never
 * keeps its previous look.
 */
package com.netease.newapp.ui.attension.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.tools.util.DensityUtils;

public class AttentionView extends FrameLayout {

    protected TextView textAttention;
    protected ProgressBar progressBar;
    protected FrameLayout contentLayout;

    public AttentionView(@NonNull Context context) {
        this(context, null);
    }

    public AttentionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled right after bindViews reads it, so it must not be kept beyond
        // this call.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttentionView);
        applyStyle(context, array);
        array.recycle();
    }

    private void applyStyle(Context context, TypedArray array) {
        // With a non-null root, the inflated layout is attached to this view, and the returned
        // view is this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_attention_view, this);
        bindViews(view, array);
    }

    private void bindViews(View view, TypedArray array) {
        // Indices 4 and 0 read attributes of the AttentionView styleable. Missing values fall back
        // to 13dp for text size and 31dp for height, both in pixels.
        float textSize = array.getDimension(4, DensityUtils.dpToPx(13));
        float height = array.getDimension(0, DensityUtils.dpToPx(31));
        textAttention = (TextView) view.findViewById(R.id.tvAttention);
        // getDimension already returns pixels, so the size is applied as raw px rather than sp.
        textAttention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
        contentLayout = (FrameLayout) view.findViewById(R.id.flContent);

        // The configured height is applied to the inner content box, not to this view.
        FrameLayout.LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = (int) height;
        contentLayout.setLayoutParams(lp);
    }

    public void showAttentioned() {
        textAttention.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        textAttention.setText(getResources().getString(R.string.already_attention));
        // The icon is cleared here because showAttentioning adds one and views are reused.
        textAttention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textAttention.setTextColor(getResources().getColor(R.color.common_attention_btn_yes_color));
        contentLayout.setBackgroundResource(R.drawable.attention_game_yes_bg);
        setEnabled(true);
    }

    public void showAttentioning() {
        textAttention.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        textAttention.setText(getResources().getString(R.string.attention_ing));
        textAttention.setTextColor(getResources().getColor(R.color.common_attention_btn_no_color));
        contentLayout.setBackgroundResource(R.drawable.attention_game_no_bg);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_attention1);
        textAttention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        setEnabled(true);
    }

    public void showLoading() {
        // INVISIBLE keeps the text's space so the button does not change size. Disabling the view
        // stops clicks from firing while a request runs.
        textAttention.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        contentLayout.setBackgroundResource(R.drawable.attention_game_yes_bg);
        setEnabled(false);
    }

}
