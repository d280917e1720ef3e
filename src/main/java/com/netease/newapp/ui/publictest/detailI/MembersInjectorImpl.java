/*
 * Injects PublicTestDetailActivity by assigning its package-private presenter field from the
 * provider, which is why that field cannot be private. A null activity throws NullPointerException
 * before the provider is called.
 */
package com.netease.newapp.ui.publictest.detailI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MembersInjectorImpl implements MembersInjector<PublicTestDetailActivity> {
  private final Provider<PublicTestDetailPresenter> presenterProvider;

  public MembersInjectorImpl(Provider<PublicTestDetailPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PublicTestDetailActivity> createInjector(
      Provider<PublicTestDetailPresenter> presenterProvider) {
    return new MembersInjectorImpl(presenterProvider);
  }

  @Override
  public void injectMembers(PublicTestDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
