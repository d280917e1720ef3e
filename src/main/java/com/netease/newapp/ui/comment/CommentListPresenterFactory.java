package com.netease.newapp.ui.comment;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentListPresenterFactory
    implements Factory<CommentPresenter> {
  private final Provider<CommentContract2.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public CommentListPresenterFactory(
      Provider<CommentContract2.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public CommentPresenter createPresenter() {
    return new CommentPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<CommentPresenter> create(
      Provider<CommentContract2.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new CommentListPresenterFactory(viewProvider, repositoryProvider);
  }

  @Override
  public CommentPresenter get() {
    return createPresenter();
  }
}
