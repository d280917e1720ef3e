/*
 * Text span that reserves extraPadding pixels beyond its measured text. draw paints the text at
 * the given x, so the extra width lands after the text.
 */
package com.netease.newapp.ui.authenticate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class HorizontalPaddingSpan extends ReplacementSpan {
    private int measuredWidth;
    // 文字宽度之外额外增加的宽度
    private int extraPadding;

    public HorizontalPaddingSpan(int extraPadding) {
        this.extraPadding = extraPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The float width plus padding is truncated to int; for example, 40.7 plus 10 gives 50. fm
        // is left unchanged, so line height follows the paint.
        measuredWidth = (int)(paint.measureText(text, start, end) + extraPadding);
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Anti-aliasing is set on the supplied paint before the text is drawn on baseline y.
        paint.setAntiAlias(true);
        canvas.drawText(text, start,end, x ,y,paint);
    }

}
