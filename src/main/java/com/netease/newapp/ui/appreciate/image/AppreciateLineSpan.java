/*
 * Span that draws its text unchanged and then a dashed rule under it, exactly as wide as the text.
 */
package com.netease.newapp.ui.appreciate.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.netease.newapp.R;

/**
 * Draws one line of card text with a dashed rule under it (the card drawn on a canvas has no
 * TextView, unlike DashLineSpan).
 */
public class AppreciateLineSpan extends ReplacementSpan {
    private final Paint dashPaint;
    /**
     * Path reused by every draw call and reset each time.
     */
    private final Path path = new Path();

    public AppreciateLineSpan(Context ctx) {
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(ctx.getResources().getColor(R.color.common_appreciate_content_dash_line));
        dashPaint.setStrokeWidth(2);
        // Dashes are 2 px on and 15 px off, with a stroke 2 px wide.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 15}, 0));
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is the text's own width; fm is left alone, so the line height stays that of
        // the paint.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        // The rule sits midway between the descent and the bottom of the line. Example: baseline
        // 40, descent 8 and bottom 60 give 48 + 6 = 54.
        int lineY = y + paint.getFontMetricsInt().descent + (bottom - y - paint.getFontMetricsInt().descent) / 2;
        path.reset();
        path.moveTo(x, lineY);
        path.lineTo(x + getSize(paint, text, start, end, null), lineY);
        canvas.drawPath(path, dashPaint);
    }
}
