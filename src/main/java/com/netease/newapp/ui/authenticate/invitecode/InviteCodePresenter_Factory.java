/*
 * Builds a new InviteCodePresenter on every get, reading the view and Repository providers at that
 * moment. The component makes one instance through create and hands it to the activity's members
 * injector.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteCodePresenter_Factory implements Factory<InviteCodePresenter> {
  private final Provider<InviteCodeActivityContract.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public InviteCodePresenter_Factory(
      Provider<InviteCodeActivityContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InviteCodePresenter get() {
    // Both providers are read per call, so every presenter gets its Repository freshly from
    // AppComponent.
    return new InviteCodePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<InviteCodePresenter> create(
      Provider<InviteCodeActivityContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new InviteCodePresenter_Factory(viewProvider, repositoryProvider);
  }
}
