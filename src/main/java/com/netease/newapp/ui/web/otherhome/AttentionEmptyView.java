/*
 * Empty-state content view with a hint text, an icon and a follow button, which reports follow
 * toggles to an AttentionListener. initViews runs from every constructor, so the child views are
 * bound before any setter is called. Each click on the button flips followed, derives
 * attentionState from it and passes that number to the listener. The button's look changes only
 * through startAnimation, resetAttention and stopAnimation, which map to the AttentionView methods
 * showAttentioned, showAttentioning and showLoading.
 */
package com.netease.newapp.ui.web.otherhome;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.ui.attension.game.AttentionView;
import com.netease.newapp.ui.login.LoginManager;

public class AttentionEmptyView extends BaseEmptyContentView {

    private TextView hintView;
    private ImageView iconView;
    private AttentionView attentionView;

    /**
     * Starts true, so the first click sends attentionState 1.
     */
    private boolean followed = true;//是否是"关注",初始态就是"关注",或者是"关注"状态

    private AttentionListener attentionListener;

    /**
     * Last value sent to the listener: 1 after a click while followed was true, 0 otherwise.
     */
    private int attentionState;

    public AttentionEmptyView(Context context) {
        this(context, null);
    }

    public AttentionEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with this view as the root, so the ids looked up below are children of this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.attention_empty_content, this);

        hintView = (TextView) findViewById(R.id.noContentHint);
        iconView = (ImageView) findViewById(R.id.icon);

        // LinkMovementMethod lets clickable spans in the hint text respond to taps.
        hintView.setMovementMethod(new LinkMovementMethod());

        attentionView = (AttentionView) findViewById(R.id.attentionView);
        // Hidden until showAttention is called, and set to the showAttentioning state, the same
        // state resetAttention restores.
        attentionView.setVisibility(GONE);
        attentionView.showAttentioning();
        attentionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle example: with followed true a click sends 1 and sets followed to false;
                // the next click sends 0 and sets it back to true.
                if (followed) {
                    attentionState = 1;
                    followed = false;
                } else {
                    attentionState = 0;
                    followed = true;
                }
                // Without the check passing, the button goes back to its initial state
                if (!LoginManager.isUserInfoComplete()) {
                    followed = true;
                }
                // With no listener set, a click only updates followed and attentionState.
                if (attentionListener != null) {
                    attentionListener.onAttentionChanged(attentionState);
                }

            }
        });
    }

    protected void showAttention() {
        attentionView.setVisibility(VISIBLE);
    }

    protected void hideAttention() {
        attentionView.setVisibility(GONE);
    }


    public void startAnimation() {
        attentionView.showAttentioned();
    }

    public void resetAttention() {
        attentionView.showAttentioning();
    }

    public void stopAnimation() {
        attentionView.showLoading();
    }

    /**
     * A null text is ignored, so the previous hint stays in place.
     */
    protected void setText(CharSequence text) {
        if (text != null)
            hintView.setText(text);
    }


    /**
     * The icon is made visible every time an image is set, including by showEmptyIcon and
     * showAbnormalIcon.
     */
    protected void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    protected void setText(@StringRes int resId) {
        hintView.setText(resId);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void hideView() {
        // hideView and showView change the visibility of this whole view, not just the follow
        // button.
        setVisibility(GONE);
    }

    @Override
    public void showView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void showEmptyIcon() {
        setIcon(R.drawable.default_empty);
    }

    @Override
    public void showAbnormalIcon() {
        setIcon(R.drawable.default_abnormal);
    }

    public void setAttentionListener(AttentionListener listener) {
        this.attentionListener = listener;
    }

    public interface AttentionListener {
        void onAttentionChanged(int attention);
    }
}
