package com.netease.newapp.ui.comment;

import dagger.Module;
import dagger.Provides;

@Module
public class CommentModule {
  CommentContract.View2 view;

  public CommentModule(CommentContract.View2 view) {
    this.view = view;
  }

  @Provides
  CommentContract.View2 provideView() {
    return view;
  }
}
