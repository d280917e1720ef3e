package com.netease.newapp.common.constants;

import java.util.regex.Pattern;

/**
 * Place holders in article / appreciation text: {{link:KEY}} and {{img:KEY}} (group 1 = key of the
 * links / imgs map), {{topic:TEXT|NAME}} (group 1 = shown text, group 2 = topic name).
 */
public class ArticlePatterns {

    public static final Pattern LINK_PATTERN = Pattern.compile("\\{\\{link:(\\d+)\\}\\}");

    public static final Pattern IMAGE_PATTERN = Pattern.compile("\\{\\{img:(\\d+)\\}\\}");

    public static final Pattern TOPIC_PATTERN = Pattern.compile("\\{\\{topic:([^|}]*)\\|([^}]*)\\}\\}");
}
