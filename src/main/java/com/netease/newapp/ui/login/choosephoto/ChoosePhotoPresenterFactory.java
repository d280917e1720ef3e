/*
 * Creates ChoosePhotoPresenter instances for the component by pulling the view and repository from
 * their providers.
 */
package com.netease.newapp.ui.login.choosephoto;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChoosePhotoPresenterFactory implements Factory<ChoosePhotoPresenter> {
  private final Provider<ChoosePhotoContract.ChoosePhotoView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public ChoosePhotoPresenterFactory(
      Provider<ChoosePhotoContract.ChoosePhotoView> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Builds a new presenter on every call and asks both providers each time, so any caching of the
   * view or repository depends on those providers.
   */
  @Override
  public ChoosePhotoPresenter get() {
    return new ChoosePhotoPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<ChoosePhotoPresenter> create(
      Provider<ChoosePhotoContract.ChoosePhotoView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new ChoosePhotoPresenterFactory(viewProvider, repositoryProvider);
  }
}
