/*
 * Rewrites text so that each topic-pattern match shows only its first group, and makes that part
 * clickable. A click posts a TopicEvent with the second group on the default EventBus. Offsets are
 * computed against the rewritten string, not the input.
 */
package com.netease.newapp.common.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.constants.ArticlePatterns;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 处理话题跳转的click事件span
 */
public class TopicSpan extends ClickableSpan {
    private String topicName;

    public TopicSpan(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public void onClick(View widget) {
        // A non-null long_click tag swallows this one click and is cleared, so the next click
        // posts normally.
        if (widget.getTag(R.id.long_click) != null) {
            widget.setTag(R.id.long_click, null);
        } else {
            EventBus.getDefault().post(new TopicEvent(topicName));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Clearing bgColor removes any background highlight; the text gets the accent colour with
        // no underline.
        ds.bgColor = 0;
        ds.setUnderlineText(false);
        ds.setColor(MyApplication.getContext().getResources().getColor(R.color.SNL_p2p_accent_color));
    }

    public static void applyTopicSpans(String str, TextView textView) {
        List<String> topics = new ArrayList<String>();
        List<String> topicNames = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = ArticlePatterns.TOPIC_PATTERN.matcher(str);
            String match;
            List<Integer> topicStarts = new ArrayList<Integer>();
            StringBuilder plain = new StringBuilder();
            int last = 0;

            // Each whole match is replaced by group 1. Example: a match spanning 5..15 whose group
            // 1 is 4 chars long appends input 0..5, records start 5, appends the 4 chars, and sets
            // last to 15.
            while (matcher.find()) {
                match = matcher.group(0);
                topics.add(matcher.group(1));
                topicNames.add(matcher.group(2));

                plain.append(str, last, matcher.start());
                topicStarts.add(plain.length());
                plain.append(topics.get(topics.size() - 1));
                last = matcher.start() + match.length();
            }
            // Appends any text after the final match, or the whole input when nothing matched.
            plain.append(str, last, str.length());
            str = plain.toString();
            final SpannableStringBuilder styledText = new SpannableStringBuilder(str);
            // With no matches, or with empty input, the TextView is left unchanged.
            if (!topics.isEmpty() && !topicNames.isEmpty()) {
                for (int position = 0; position < topics.size(); position++) {
                    // Indexes stay aligned because topics, topicNames and topicStarts gain one
                    // entry per match.
                    TopicSpan span = new TopicSpan(topicNames.get(position));
                    styledText.setSpan(span,
                            topicStarts.get(position),
                            topicStarts.get(position) + topics.get(position).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(styledText);
            }
        }
    }
}
