/*
 * Builds AppreciatePresenter instances from a view provider and a repository provider. get
 * forwards to createPresenter, which asks both providers on every call, so each get returns a new
 * presenter. The class implements the raw Factory type, so get is typed as Object, and typed
 * callers go through create.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AppreciatePresenter_Factory implements Factory {
  private final Provider<AppreciateContract.AppreciateView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public AppreciatePresenter_Factory(
      Provider<AppreciateContract.AppreciateView> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public AppreciatePresenter createPresenter() {
     AppreciatePresenter presenter =  new AppreciatePresenter(viewProvider.get(), repositoryProvider.get());
     return presenter;
  }

  public static Factory<AppreciatePresenter> create(
      Provider<AppreciateContract.AppreciateView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new AppreciatePresenter_Factory(viewProvider, repositoryProvider);
  }
}
