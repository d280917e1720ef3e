/*
 * Builds a MainPresenter on every get call from the current values of a view provider and a
 * repository provider, without caching.
 */
package com.netease.newapp.ui.main;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenterFactory implements Factory<MainPresenter>{
  private final Provider<MainContract.MainView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  @Override
  public MainPresenter get() {
    return newInstance();
  }

  /**
   * The asserts reject null providers only when the JVM runs with assertions enabled.
   */
  public MainPresenterFactory(
      Provider<MainContract.MainView > viewProvider,
      Provider<Repository> repositoryProvider) {assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Each call pulls fresh values from both providers and returns a distinct presenter.
   */
  public  MainPresenter newInstance() {
    return new MainPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<MainPresenter> create(
      Provider<MainContract.MainView > viewProvider,
      Provider<Repository> repositoryProvider) {
    return new MainPresenterFactory(viewProvider, repositoryProvider);
  }
}
