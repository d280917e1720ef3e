/*
 * Builds SamplePresenter for injection. get asks the view provider and the repository provider for
 * their current values and passes them to the package-private constructor, so every call produces
 * a new presenter and nothing is cached.
 */
package com.netease.newapp.common.sample;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SamplePresenterFactory implements Factory<SamplePresenter> {
  private final Provider<SampleContract.SampleView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public SamplePresenterFactory(
      Provider<SampleContract.SampleView> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider surfaces as a
    // NullPointerException in get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SamplePresenter get() {
    return new SamplePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<SamplePresenter> create(
      Provider<SampleContract.SampleView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new SamplePresenterFactory(viewProvider, repositoryProvider);
  }
}
