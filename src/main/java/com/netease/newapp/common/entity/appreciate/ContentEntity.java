/*
 * One piece of post content, either text or an image with its url, size and local file.
 * setContent() stores the raw text and counts it; getContent() strips p and b tags and turns
 * closing p tags into line breaks.
 */
package com.netease.newapp.common.entity.appreciate;

import java.io.File;

public class ContentEntity {

    public static final int TYPE_TEXT = 1, TYPE_IMG = 2;

    public int type;
    /**
     * 如果这项是文字的话，这里是文字的内容
     */
    private String content = "";
    public int length;

    public void setContent(String content) {
        this.content = content;
        /**
         * 图片无意义
         */
        if (content != null) {
            // Counts only non-whitespace characters, so "a b\n" has length 2; a null content
            // leaves the previous length.
            length = content.replaceAll("[\\p{Space}]+", "").length();
        }
    }

    public String getContent() {
        // The stripped result is written back to the field. For example, "<p>Hi</p>" becomes
        // "Hi\n", and later calls find nothing more to strip.
        content = content.replaceAll("(\\[p\\]|\\<p\\>|\\<b\\>|\\</b\\>|\\[b\\]|\\[/b\\])", "");
        content = content.replaceAll("(\\[/p\\]|\\</p\\>)", "\n");
        return content;
    }

    /**
     * 该项目类型为图片时候，链接地址指向这里
     */
    public String url;
    public int width;
    public int height;
    /**
     * 该项目类型为图片时候,原文件地址
     */
    public File file;
    public int id;
}
