/*
 * Image view that can hold a width-to-height ratio, taken from the proportion XML attribute or
 * from setPropertion. When a ratio is set, it takes the offered width and derives its height from
 * that ratio. With a ratio of 0 it measures as a normal GIF image view.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

import pl.droidsonroids.gif.GifImageView;

public class FixProportionImageView extends GifImageView {
    private float proportion = 0f;

    /**
     * This constructor reads no attributes, so the ratio stays 0 until setPropertion is called.
     */
    public FixProportionImageView(Context context) {
        super(context);
    }

    public FixProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixProportionImageView);
        proportion = a.getFloat(R.styleable.FixProportionImageView_proportion, 0f);
        a.recycle();
    }

    /**
     * 设置比例宽:高
     */
    public void setPropertion(float propertion) {
        // No layout is requested here, so the new ratio only applies at the next measure pass.
        this.proportion = propertion;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (proportion == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored, so width 1080 with proportion 1.5 gives height 720,
            // truncated toward zero.
            int height = (int) (width / proportion);

            setMeasuredDimension(width, height);
        }
    }
}
