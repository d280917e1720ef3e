/*
 * Factory that builds a new OtherHomePresenter on every get, using the current view and repository
 * providers. DaggerOtherHomeComponent passes in its cached view provider and the
 * AppComponent-backed repository provider, so successive presenters share the view but are
 * separate objects.
 */
package com.netease.newapp.ui.web.otherhome;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtherHomePresenterProvider implements Factory<OtherHomePresenter> {
  private final Provider<OtherHomeContract.OtherHomeView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public OtherHomePresenterProvider(
      Provider<OtherHomeContract.OtherHomeView> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider fails on
    // the first get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OtherHomePresenter get() {
    return new OtherHomePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<OtherHomePresenter> create(
      Provider<OtherHomeContract.OtherHomeView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new OtherHomePresenterProvider(viewProvider, repositoryProvider);
  }
}
