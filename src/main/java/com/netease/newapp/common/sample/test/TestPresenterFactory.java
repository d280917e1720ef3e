/*
 * Builds a TestPresenter from two providers. Each get() pulls the view and the repository again
 * and creates a new presenter, so no presenter instance is shared between calls.
 */
package com.netease.newapp.common.sample.test;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TestPresenterFactory implements Factory<TestPresenter> {
  private final Provider<TestContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public TestPresenterFactory(Provider<TestContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TestPresenter get() {
    // The arguments are passed in the constructor's order: view first, then repository.
    return new TestPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<TestPresenter> create(Provider<TestContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    return new TestPresenterFactory(viewProvider, repositoryProvider);
  }
}
