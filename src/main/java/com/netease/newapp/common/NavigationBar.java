/*
 * Builds its children in code rather than from a layout: a back ImageView pinned to the left and a
 * vertical title column centred in the bar. The back button is a square 48dp wide. The title
 * column has 48dp margins on both sides, so long titles end in an ellipsis before they reach the
 * button. The second title line stays hidden until it is given non-empty text.
 */
package com.netease.newapp.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.tools.util.DensityUtils;

/**
 * Title bar: back button on the left (finishes the activity unless a {@link BackClickListener} is
 * set), title and optional second title in the middle.
 */
public class NavigationBar extends FrameLayout {
    /**
     * backButton, backIcon and backView all refer to the one ImageView set in the constructor, so
     * styling through any of them changes the same view.
     */
    public ImageView backButton;
    public ImageView backIcon;
    public ImageView backView;
    private TextView titleView;
    private TextView secondTitleView;
    private BackClickListener backClickListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 48dp size is converted to pixels once. It sets both the square size of the back
        // button and the title's side margins.
        int size = DensityUtils.dpToPx(48.0);
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.btn_details_arrow);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set or cleared at any
                // time after construction.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(backButton, new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        backIcon = backButton;
        backView = backButton;

        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setOrientation(LinearLayout.VERTICAL);
        titleArea.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(getResources().getColor(R.color.standard_text_color));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleArea.addView(titleView);
        secondTitleView = new TextView(context);
        secondTitleView.setTextSize(12);
        secondTitleView.setTextColor(getResources().getColor(R.color.standard_sub_text_color));
        secondTitleView.setSingleLine();
        secondTitleView.setEllipsize(TextUtils.TruncateAt.END);
        secondTitleView.setVisibility(GONE);
        titleArea.addView(secondTitleView);
        // Equal left and right margins of one button width keep the title centred in the whole bar
        // and clear of the back button, even though nothing sits on the right.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = size;
        titleParams.rightMargin = size;
        addView(titleArea, titleParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSecondTitle(CharSequence title) {
        secondTitleView.setText(title);
        // Null or empty text makes the second line GONE, so it takes no space and the title
        // centres alone. Any other text makes it visible.
        secondTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * Passing null brings back the default of finishing the hosting activity.
     */
    public void setOnClickBackListener(BackClickListener listener) {
        this.backClickListener = listener;
    }

    public interface BackClickListener {
        void onBackClick();
    }
}
