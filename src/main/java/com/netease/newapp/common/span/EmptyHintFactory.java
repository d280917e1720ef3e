/*
 * Draws a span's text on a rounded accent-coloured pill, wider than the text by horizontal padding
 * on each side. The static factories build a message followed by a tappable button. The button
 * range carries both a ClickableSpan for the tap and this span for drawing. The message text is
 * sized at 13dp.
 */
package com.netease.newapp.common.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.tools.util.DensityUtils;

/**
 * 网络异常/空界面时展示的初始化span
 */
public class EmptyHintFactory extends ReplacementSpan {

    /**
     * Reused on every draw call to avoid allocating a new rectangle.
     */
    private RectF backgroundRect;
    /**
     * Written by getSize and read by draw. Layout calls getSize before draw, so draw uses the
     * width measured most recently.
     */
    private int textWidth;

    private int verticalPadding;
    private int horizontalPadding;
    private int cornerRadius = DensityUtils.dpToPx(48.0);

    private int textColor;
    private int accentColor;

    /**
     * The accent colour comes from the passed context, and the text colour from the application
     * context.
     */
    public EmptyHintFactory(Context context) {
        accentColor = context.getResources().getColor(R.color.standard_accent_color);
        textColor = MyApplication.getContext().getResources().getColor(R.color.common_refresh_span_text_color);

        backgroundRect = new RectF();

        horizontalPadding = DensityUtils.dpToPx(24.0);
        verticalPadding = DensityUtils.dpToPx(12.0);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Example: text measuring 60px with 24dp padding at density 2 (48px) gives 60 + 96 = 156.
        // fm is left untouched, so the line height stays the font's own; the pill's vertical
        // padding extends past the line.
        textWidth = (int) (paint.measureText(text, start, end) + horizontalPadding * 2);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the layout, so both colours are set explicitly before each fill
        // and before the text.
        paint.setColor(accentColor);

        backgroundRect.left = x;
        // Spans from the baseline ascent to descent, with verticalPadding added above and below.
        backgroundRect.top = y + paint.ascent() - verticalPadding;
        backgroundRect.right = x + textWidth;
        backgroundRect.bottom = y + paint.descent() + verticalPadding;
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // Text starts after the left padding, so it sits centred inside the textWidth pill.
        canvas.drawText(text, start, end, x + horizontalPadding, y, paint);
    }

    public interface RetryListener {
        void onRetry();
    }

    public final static SpannableString createRetrySpan(final Context context, final RetryListener listener) {
        String spanText = "网络信号差，和啊噗的通话中断了" + "\n\n\n" + "点击重试";

        // The message is 15 characters plus 3 line breaks, so the button starts at 18 and ends at
        // 22.
        int hintTextStart = spanText.indexOf("点击重试");
        int hintTextEnd = hintTextStart + "点击重试".length();

        SpannableString refreshSpan = new SpannableString(spanText);

        // Only handles the tap; updateDrawState just sets a transparent colour and removes the
        // underline, while draw sets its own colours.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onRetry();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.transparent));
                ds.setUnderlineText(false);
            }
        };
        refreshSpan.setSpan(clickableSpan, hintTextStart, hintTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        refreshSpan.setSpan(new EmptyHintFactory(context), hintTextStart, hintTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the message and line breaks get 13dp; the button keeps the TextView's own size.
        refreshSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, hintTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return refreshSpan;
    }

    public final static SpannableString createMessageSpan(final Context context, final RetryListener listener, String oriMessage, final String buttonText) {
        String spanText = oriMessage + "\n\n\n" + buttonText;

        // lastIndexOf targets the trailing button even if oriMessage also contains buttonText. An
        // empty buttonText gives an empty range at the string's end.
        int hintTextStart = spanText.lastIndexOf(buttonText);
        int hintTextEnd = hintTextStart + buttonText.length();

        SpannableString refreshSpan = new SpannableString(spanText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onRetry();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.transparent));
                ds.setUnderlineText(false);
            }
        };
        refreshSpan.setSpan(clickableSpan, hintTextStart, hintTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        refreshSpan.setSpan(new EmptyHintFactory(context), hintTextStart, hintTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        refreshSpan.setSpan(new AbsoluteSizeSpan(13, true), 0, hintTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return refreshSpan;
    }

}
