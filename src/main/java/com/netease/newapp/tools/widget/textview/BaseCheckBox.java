/*
 * Check box that reapplies TypefaceHolder's regular typeface on every attach while keeping the
 * current style bits. Unlike BaseButton, each constructor calls the matching superclass
 * constructor directly.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class BaseCheckBox extends AppCompatCheckBox {
    public BaseCheckBox(Context context) {
        super(context);
    }

    public BaseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface tf = getTypeface();
        int style = tf == null ? 0 : tf.getStyle();
        // Example: a check box declared with bold text style has style 1, so the regular typeface
        // is rendered bold by the platform.
        setTypeface(TypefaceHolder.getRegularTypeface(),style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
