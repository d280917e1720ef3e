/*
 * Sets the presenter field of a ChoosePhotoFragment from a presenter provider, which
 * DaggerChoosePhotoComponent supplies.
 */
package com.netease.newapp.ui.login.choosephoto;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChoosePhotoFragment_MembersInjector implements MembersInjector<ChoosePhotoFragment> {
  private final Provider<ChoosePhotoPresenter> presenterProvider;

  public ChoosePhotoFragment_MembersInjector(Provider<ChoosePhotoPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChoosePhotoFragment> create(
      Provider<ChoosePhotoPresenter> presenterProvider) {
    return new ChoosePhotoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChoosePhotoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on every call, so the fragment gets whatever presenter the provider
    // returns at that moment; a null fragment is rejected first.
    instance.presenter = presenterProvider.get();
  }
}
