/*
 * Builds a new SmsCodePresenter on each get from the current view and repository providers. The
 * create method and the constructor only store the two providers.
 */
package com.netease.newapp.ui.login.sms;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class SmsCodePresenter_Factory implements dagger.internal.Factory<SmsCodePresenter> {
  private final Provider<SmsCodeContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  @Override
  public SmsCodePresenter get() {
    return createPresenter();
  }

  public SmsCodePresenter_Factory(
      Provider<SmsCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public SmsCodePresenter createPresenter() {
    // In SmsCodeComponentImpl, the view provider is cached and returns the same view each time,
    // while the repository is read from AppComponent on every call.
    return new SmsCodePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static dagger.internal.Factory<SmsCodePresenter> create(
      Provider<SmsCodeContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    return new SmsCodePresenter_Factory(viewProvider, repositoryProvider);
  }
}
