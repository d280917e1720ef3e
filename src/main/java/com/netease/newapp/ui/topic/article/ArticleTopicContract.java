/*
 * Declares View2, the callback type shared by the article presenter and the module.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.base.SimpleCallback;

public class ArticleTopicContract<T> {

interface View2<T> extends SimpleCallback<T>{}
}
