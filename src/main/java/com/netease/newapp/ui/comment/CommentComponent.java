/*
 * Dagger component that injects CommentFragment, using AppComponent's bindings together with
 * CommentModule2.
 */
package com.netease.newapp.ui.comment;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = CommentModule2.class)
public interface CommentComponent {
    void inject(CommentFragment fragment);
}
