/*
 * Draws the span's text unchanged, then a dashed horizontal line in the leading below that text
 * line.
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
import android.widget.TextView;

import com.netease.newapp.R;

public class DashLineSpan extends ReplacementSpan {
    private Paint dashPaint;
    /**
     * 2 px dashes with 15 px gaps, starting at phase 0.
     */
    private DashPathEffect effect = new DashPathEffect(new float[]{2, 15}, 0);
    private Path path;
    private TextView textView;

    public DashLineSpan(Context ctx, TextView tv){
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(ctx.getResources().getColor(R.color.common_appreciate_content_dash_line));
        dashPaint.setStrokeWidth(2);
        dashPaint.setPathEffect(effect);
        path = new Path();
        textView = tv;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        float width = paint.measureText(text, start, end);
        return (int) width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        canvas.drawText(text, start, end, x, y, paint);
        int spaceWidth = getSize(paint, text, start, end, paint.getFontMetricsInt());

        // Extra leading: the view's line height minus the glyph height, which is |ascent| +
        // descent.
        int lineHeight = textView.getLineHeight() - Math.abs(paint.getFontMetricsInt().ascent) - paint.getFontMetricsInt().descent;

        // Centres the dash line in that leading. With line height 60, ascent -40 and descent 10,
        // the leading is 10, so a baseline at 100 puts the line at 100 + 10 + 5 = 115.
        int spaceY = y + paint.getFontMetricsInt().descent + lineHeight/2;

        float endX;
        // A span that reaches the end of the text gets a line only as long as its text; otherwise
        // the line runs a full view width from x.
        if(end == text.length()){
            endX = spaceWidth + x;
        } else {
            endX = textView.getWidth() + x;
        }

        // The path is reused across draws, so it is reset each time.
        path.reset();
        path.moveTo(x, spaceY);
        path.lineTo(endX, spaceY);

        canvas.drawPath(path, dashPaint);
    }
}
