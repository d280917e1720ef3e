package com.netease.newapp.ui.comment;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class,
    modules = CommentModule.class)
public interface CommentActivityComponent {
  void inject(CommentActivity activity);
}
