/*
 * Declares a component that injects ReplyFragment, using AppComponent and the view that
 * ReplyModule supplies.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ReplyModule.class)
public interface ReplyFragmentComponent {
    void inject(ReplyFragment replyFragment);
}
