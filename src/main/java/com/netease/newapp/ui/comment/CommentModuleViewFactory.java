package com.netease.newapp.ui.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentModuleViewFactory
    implements Factory<CommentContract.View2> {
  private final CommentModule module;

  public CommentModuleViewFactory(CommentModule module) {
    assert module != null;
    this.module = module;
  }

  public CommentContract.View2 provideView() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommentContract.View2> create(CommentModule module) {
    return new CommentModuleViewFactory(module);
  }

  @Override
  public CommentContract.View2 get() {
    return provideView();
  }
}
