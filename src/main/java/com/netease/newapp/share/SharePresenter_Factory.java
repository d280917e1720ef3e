package com.netease.newapp.share;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharePresenter_Factory implements Factory<SharePresenter> {
  private final Provider<ShareContract.ShareView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public SharePresenter_Factory(
      Provider<ShareContract.ShareView> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SharePresenter get() {
    return newPresenter();
  }

  public SharePresenter newPresenter() {
    return new SharePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<SharePresenter> create(
      Provider<ShareContract.ShareView> viewProvider, Provider<Repository> repositoryProvider) {
    return new SharePresenter_Factory(viewProvider, repositoryProvider);
  }
}
