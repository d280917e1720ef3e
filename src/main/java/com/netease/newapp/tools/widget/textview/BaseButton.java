/*
 * Button that swaps in the shared regular typeface from TypefaceHolder each time it is attached to
 * a window, keeping the style bits (bold, italic) of its current typeface. The shorter
 * constructors delegate down, with the platform button style as the default.
 */
package com.netease.newapp.tools.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * BaseButton
 * Default Font is 常规字体
 */
public class BaseButton extends AppCompatButton {
    public BaseButton(Context context) {
        this(context,null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface tf = getTypeface();
        int style = tf == null ? 0 : tf.getStyle();
        // This runs on attach rather than in the constructor, so a typeface stored in
        // TypefaceHolder before the view attaches still takes effect.
        setTypeface(TypefaceHolder.getRegularTypeface(),style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
