/*
 * Declares a component that injects ReplyActivity, using AppComponent and the view that
 * ReplyModule2 supplies.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ReplyModule2.class)
public interface ReplyActivityComponent {
    void inject(ReplyActivity replyActivity);
}
