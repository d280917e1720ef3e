/*
 * Draws a text range as a tag: the text on a rounded-rectangle background with fixed horizontal
 * padding, using one of two colour pairs chosen by the isTime flag. getSize measures the text plus
 * padding on both sides and stores that width. draw then reuses the width for the background, so
 * it relies on getSize having run for the same range first.
 */
package com.netease.newapp.ui.publictest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.netease.newapp.R;
import com.netease.newapp.tools.util.DensityUtils;

/**
 * 时间标签
 */

public class TagSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;
    private int width;
    private RectF rect;
    private int cornerRadius = DensityUtils.dpToPx(2.92);
    private int horizontalPadding;// 水平padding

    public TagSpan(Context context, boolean isTime) {
        bgColor = isTime ? context.getResources().getColor(R.color.up_public_detail_2_no_time_bg) : context.getResources().getColor(R.color.up_public_detail_2_time_bg);
        textColor = isTime ? context.getResources().getColor(R.color.up_public_detail_2_no_time_text_color) : context.getResources().getColor(R.color.up_public_detail_2_time_text_color);
        rect = new RectF();
        horizontalPadding = DensityUtils.dpToPx(5.75);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // For example, 40px of text with padding that converts to 16px gives 40 + 32 = 72px. fm is
        // left untouched, so the line height comes from the paint.
        width = (int) (paint.measureText(text, start, end) + horizontalPadding * 2);
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(bgColor);
        rect.left = x;
        // The background spans the font's ascent to descent around baseline y rather than the
        // line's top and bottom. The paint is left set to textColor afterwards.
        rect.top = y + paint.ascent();
        rect.right = x + width;
        rect.bottom = y + paint.descent();
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + horizontalPadding, y, paint);
    }


}
