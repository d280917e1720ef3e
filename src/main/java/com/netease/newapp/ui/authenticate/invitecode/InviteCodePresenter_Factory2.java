/*
 * Dagger factory that builds a new InviteCodePresenter2 on every get call and asks both providers
 * for their values each time. The static create method is the entry point and does the same as
 * calling the constructor.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteCodePresenter_Factory2
    implements Factory<InviteCodePresenter2> {
  private final Provider<InviteCodeContract.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public InviteCodePresenter_Factory2(
      Provider<InviteCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    // The asserts only run when assertions are enabled; otherwise a null provider shows up as a
    // NullPointerException in get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public InviteCodePresenter2 get() {
    return new InviteCodePresenter2(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<InviteCodePresenter2> create(
      Provider<InviteCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    return new InviteCodePresenter_Factory2(viewProvider, repositoryProvider);
  }
}
