/*
 * Text view that draws with either the shared regular or the shared bold typeface from
 * TypefaceHolder, chosen by the isBold XML attribute or by setBold, and reapplies that choice on
 * every attach. It tracks the style bits (0 to 3) of the last typeface set, so swapping fonts
 * keeps italic or bold styling. Both setTypeface overrides keep that field current, and setBold
 * and onAttachedToWindow pass it back in.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

/**
 * 基础TextView， 默认使用常规字体  可用使用isBold 来设置是否使用bold
 */
public class BaseTextView extends AppCompatTextView {
    private int typefaceStyle = 0; // 0 ~ 3

    /**
     * Just For Inflate and reSet Status of isBold
     */
    private boolean bold;

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run only after the superclass constructor returns, so any style that
        // setTypeface stored during inflation is reset to 0. It must therefore be read back from
        // the current typeface here.
        typefaceStyle = getTypeface() == null ? 0 : getTypeface().getStyle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
        bold = typedArray.getBoolean(R.styleable.BaseTextView_isBold, false);
        typedArray.recycle();
    }

    public BaseTextView(Context context) {
        this(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        // Out-of-range styles are recorded as 0. For example, 5 is passed to the superclass
        // unchanged but stored as 0.
        this.typefaceStyle = (style < 0 || style > 3) ? 0 : style;
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        this.typefaceStyle = 0;
    }

    /**
     * @param bold whether use blod font
     */
    public void setBold(boolean bold) {
        this.bold = bold;
        Typeface tf = bold ? TypefaceHolder.getBoldTypeface() : TypefaceHolder.getRegularTypeface();
        setTypeface(tf, typefaceStyle);
    }

    /**
     * 同setBold，并立即刷新
     */
    public void setBoldRightNow(boolean bold) {
        this.bold = bold;
        Typeface tf = bold ? TypefaceHolder.getBoldTypeface() : TypefaceHolder.getRegularTypeface();
        setTypeface(tf, typefaceStyle);
        postInvalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface tf = bold ? TypefaceHolder.getBoldTypeface() : TypefaceHolder.getRegularTypeface();
        setTypeface(tf, typefaceStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Reads the style from the current typeface rather than the tracked field, and returns 0 when
     * there is no typeface.
     */
    public int getmTypefaceStyle() {
        return getTypeface() == null ? 0 : getTypeface().getStyle();
    }
}
