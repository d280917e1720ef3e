/*
 * Image view whose height follows from its width and a width-to-height ratio, read from the
 * proportion attribute or set through setPropertion; a ratio of 0 keeps normal ImageView
 * measuring.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

/**
 * <pre>
 *     desc   : 固定填充宽的图片
 * </pre>
 */
public class ProportionImageView extends AppCompatImageView {

    // 为0时，则用字长XML作为长度
    private float proportion = 0;

    /**
     * This constructor reads no attributes, so proportion stays 0 until setPropertion is called.
     */
    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixProportionImageView);
        proportion = typedArray.getFloat(R.styleable.FixProportionImageView_proportion, 0);
        typedArray.recycle();
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes effect on the next measure pass.
     */
    public void setPropertion(float p) {
        proportion = p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (proportion == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height ignores the height spec and the drawable: a 300 px width with proportion
            // 1.5 gives 200 px.
            int height = (int) (width / proportion);
            setMeasuredDimension(width, height);
        }

    }
}
