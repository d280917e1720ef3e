/*
 * Writes a presenter into the fragment's package-visible presenter field, taking a fresh value
 * from the provider on each injectMembers call. A null fragment is rejected with
 * NullPointerException before the provider is touched. create is the entry point the component
 * calls.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicTestDetailIIFragment_MembersInjector
    implements MembersInjector<PublicTestDetailIIFragment> {
  private final Provider<PublicTestDetailPresenter> presenterProvider;

  public PublicTestDetailIIFragment_MembersInjector(
      Provider<PublicTestDetailPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(PublicTestDetailIIFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<PublicTestDetailIIFragment> create(
      Provider<PublicTestDetailPresenter> presenterProvider) {
    return new PublicTestDetailIIFragment_MembersInjector(presenterProvider);
  }
}
