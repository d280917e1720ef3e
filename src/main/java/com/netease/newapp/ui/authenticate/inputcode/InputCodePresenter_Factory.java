/*
 * Builds a new InputCodePresenter on every get, reading the view and Repository from their
 * providers at that moment. The component creates one instance through create and hands it to the
 * activity's members injector.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputCodePresenter_Factory implements Factory<InputCodePresenter> {
  private final Provider<InputCodeContract.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public InputCodePresenter_Factory(
      Provider<InputCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InputCodePresenter get() {
    // Providers are read on every call, so each presenter gets the Repository freshly from
    // AppComponent.
    return new InputCodePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<InputCodePresenter> create(
      Provider<InputCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    return new InputCodePresenter_Factory(viewProvider, repositoryProvider);
  }
}
