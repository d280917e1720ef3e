/*
 * Overlays a UrlSpan on each URLSpan range in a TextView's text. A click on one posts the link's
 * URL as a TopicEvent on the default EventBus. A long_click tag on the view swallows one click and
 * is then cleared.
 */
package com.netease.newapp.common.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.newapp.common.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理网页链接的特殊点击事件
 */
public class UrlSpan extends ClickableSpan {
    private String url;

    public UrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        if (widget.getTag(R.id.long_click) != null) {
            widget.setTag(R.id.long_click, null);
        } else {
            EventBus.getDefault().post(new TopicEvent(url));
        }
    }


    public static void applyUrlSpans(TextView textView) {
        CharSequence spannableString = textView.getText();
        // Non-spannable text has no URLSpans to read, so the TextView is left as it is.
        if (spannableString instanceof Spannable) {
            int len = spannableString.length();
            final Spannable spannable = (Spannable) spannableString;
            final URLSpan[] spans = spannable.getSpans(0, len, URLSpan.class);
            // The copy keeps the existing spans, so each range ends up holding both the URLSpan
            // and the new UrlSpan.
            final SpannableStringBuilder styledText = new SpannableStringBuilder(spannableString);
            for (URLSpan span : spans) {
                UrlSpan urlSpan = new UrlSpan(span.getURL());
                // EXCLUSIVE_INCLUSIVE makes text inserted at a range's end join that span.
                styledText.setSpan(urlSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(styledText);
        }
    }
}
