/*
 * Dagger-style factory that builds a FilterPresenter from the callback and repository providers.
 * Nothing is cached, so every get returns a new presenter with freshly fetched dependencies.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterPresenterFactory implements Factory<FilterPresenter> {
  private final Provider<FilterContract.Callback> callbackProvider;

  private final Provider<Repository> repositoryProvider;

  public FilterPresenterFactory(
          Provider<FilterContract.Callback> callbackProvider, Provider<Repository> repositoryProvider) {
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FilterPresenter get() {
    // Pulls both dependencies at call time, so a null callback or repository fails in its own
    // provider before the presenter is built.
    return new FilterPresenter(callbackProvider.get(), repositoryProvider.get());
  }

  public static Factory<FilterPresenter> create(
          Provider<FilterContract.Callback> callbackProvider, Provider<Repository> repositoryProvider) {
    return new FilterPresenterFactory(callbackProvider, repositoryProvider);
  }
}
