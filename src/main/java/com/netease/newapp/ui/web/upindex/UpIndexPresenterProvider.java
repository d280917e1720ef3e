package com.netease.newapp.ui.web.upindex;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory that creates a new UpIndexPresenter on every get, from the view and repository providers
 * passed in. In DaggerUpIndexComponent the view provider is cached, so all presenters share one
 * view while each get still returns a new presenter.
 */
public final class UpIndexPresenterProvider implements Factory<UpIndexPresenter> {
  private final Provider<UpIndexContract.UpIndexView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public UpIndexPresenterProvider(
      Provider<UpIndexContract.UpIndexView> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts take effect only with Java assertions enabled; otherwise a null provider fails
    // on the first get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpIndexPresenter get() {
    return new UpIndexPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<UpIndexPresenter> create(
      Provider<UpIndexContract.UpIndexView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new UpIndexPresenterProvider(viewProvider, repositoryProvider);
  }
}
