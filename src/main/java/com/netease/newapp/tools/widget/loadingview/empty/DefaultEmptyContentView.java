/*
 * Empty-state panel built from the empty_content layout: an icon that starts hidden, plus a hint
 * text whose links can be tapped. The show methods pick the empty or abnormal icon and may set
 * hint text, showLoading clears both, and hide/show toggle the whole panel. initView runs in the
 * constructor because every setter dereferences the views it looks up.
 */
package com.netease.newapp.tools.widget.loadingview.empty;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.tools.R;
import com.netease.newapp.tools.util.DensityUtils;

public class DefaultEmptyContentView extends BaseEmptyContentView {
    private ImageView iconView;
    private TextView hintView;

    public DefaultEmptyContentView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultEmptyContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultEmptyContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with this view as root, so the layout's children attach directly under it.
        LayoutInflater.from(getContext()).inflate(R.layout.empty_content, this);
        iconView = (ImageView) findViewById(R.id.icon);
        // Stays hidden until setIcon runs, so a freshly built view shows only text.
        iconView.setVisibility(GONE);
        hintView = (TextView) findViewById(R.id.noContentHint);
        // LinkMovementMethod makes ClickableSpans in the hint text respond to taps.
        hintView.setMovementMethod(new LinkMovementMethod());
    }

    protected void setIcon(int drawableId) {
        iconView.setImageResource(drawableId);
        iconView.setVisibility(VISIBLE);
    }

    protected void setText(CharSequence text) {
        // A null text leaves the previous hint in place rather than clearing it.
        if (text != null) {
            hintView.setText(text);
        }
    }

    protected void setText(int textId) {
        hintView.setText(textId);
    }

    protected void setTextAndSize(CharSequence text, int sp) {
        if (text != null) {
            hintView.setText(text);
        }
        // The size is applied even when the text is null, and the 12dp bottom padding is set on
        // every call.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        hintView.setPadding(0, 0, 0, DensityUtils.dpToPx(12.0));
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showEmpty() {
        setIcon(R.drawable.default_empty);
    }

    @Override
    public void showLoading() {
        iconView.setVisibility(GONE);
        // Sets the hint directly, because setText(CharSequence) skips null and would keep the old
        // hint.
        hintView.setText(null);
    }

    public void showEmptyText(@StringRes int stringRes) {
        setIcon(R.drawable.default_empty);
        setText(stringRes);
    }

    public void showEmptyText(String message) {
        setIcon(R.drawable.default_empty);
        setText(message);
    }

    @Override
    public void showAbnormal() {
        setIcon(R.drawable.default_abnormal);
    }

    public void showAbnormalText(int textId) {
        showAbnormal();
        setText(textId);
    }

}
