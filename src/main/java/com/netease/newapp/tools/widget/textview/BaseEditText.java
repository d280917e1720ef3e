/*
 * Edit text field that swaps in TypefaceHolder's regular typeface whenever it is attached, keeping
 * the style bits of its current typeface. The shorter constructors delegate down, with the
 * platform edit-text style as the default.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class BaseEditText extends AppCompatEditText {


    public BaseEditText(Context context) {
        this(context, null);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface tf = getTypeface();
        int style = tf == null ? 0 : tf.getStyle();
        // Because this runs on every attach, a field that is detached and reattached after
        // TypefaceHolder changes picks up the new font.
        setTypeface(TypefaceHolder.getRegularTypeface(), style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
