/*
 * Builds the regular expressions for one anti-spam category and tests text against them. The
 * constructor keeps only keys whose operate value equals the category type. It compiles each
 * match-2 key on its own and joins match-1 keys into alternation patterns of about 1 KB each
 * through flushBuilder. match then runs every pattern, in list order, over the content, optionally
 * replacing hits, and reports the category when any pattern found something.
 */
package com.netease.nimlib.antispam;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反垃圾词库匹配器
 */
public final class ThesaurusMatcher {

    private int type;

    /**
     * Compiled patterns in build order; match tries them in this order, so a replacement made by
     * one pattern is what later patterns see.
     */
    private List<Pattern> patterns = new ArrayList<>();

    public ThesaurusMatcher(int type, List<ThesaurusConfig.KeyEntry> keys) {
        this.type = type;

        StringBuilder regex = new StringBuilder(1152);
        try {
            for (ThesaurusConfig.KeyEntry key : keys) {
                if (key.getOperate() != type) {
                    continue;
                }
                if (key.getMatch() == 2) {
                    // 直接编译
                    String keyword = key.getKey();
                    if (keyword.length() == 0) {
                        continue;
                    }
                    try {
                        patterns.add(Pattern.compile(keyword));
                    } catch (Exception e) {
                        LogUtil.info("thesaurus pattern compile exception " + e);
                    }
                } else if (key.getMatch() == 1) {
                    // 添加到组合正则表达式
                    if (regex.length() >= 1024) {
                        // The length is checked before each append, so a chunk can pass 1024
                        // characters by one key; the 1152 capacity leaves room for that.
                        flushBuilder(regex, patterns);
                        regex = new StringBuilder(1152);
                    }
                    regex.append("(");
                    regex.append(key.getKey());
                    regex.append(")|");
                }
            }
            // 组合正则表达式
            flushBuilder(regex, patterns);
        } catch (Exception e) {
            LogUtil.info("load Thesaurus exception " + e);
        }
    }

    /**
     * Drops the trailing '|' and compiles the chunk: keys a and b give "(a)|(b)|", then "(a)|(b)".
     * If one key in the chunk is invalid, the whole chunk fails to compile and none of its keys
     * are kept. The builder is emptied either way.
     */
    private static void flushBuilder(StringBuilder regex, List<Pattern> patterns) {
        int len = regex.length();
        if (len != 0) {
            if (regex.charAt(len - 1) == '|') {
                regex.deleteCharAt(len - 1);
            }
            Pattern p;
            try {
                p = Pattern.compile(regex.toString());
                patterns.add(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            regex.delete(0, regex.length()); // clear
        }
    }

    public final LocalAntiSpamResult match(String content, String replacement) {
        boolean isMatchFound = false;
        Matcher m;
        boolean isMatched;
        for (Pattern p : patterns) {
            m = p.matcher(content);
            isMatched = m.find();
            isMatchFound |= isMatched;
            if (isMatched) {
                // A null replacement means detect only: the loop stops at the first matching
                // pattern and the content is returned unchanged.
                if (replacement == null) {
                    break;
                }
                // Every occurrence is replaced; pattern "(b)" with "*" turns "abc" into "a*c".
                // replaceAll treats $ and \ in the replacement as special characters.
                content = content.replaceAll(p.pattern(), replacement);
            }
        }
        // Null when no pattern matched, so the caller can move on to the next category.
        return isMatchFound ? new LocalAntiSpamResult(type, content) : null;
    }
}
