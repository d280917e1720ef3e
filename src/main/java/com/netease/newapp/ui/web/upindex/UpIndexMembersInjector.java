/*
 * Sets UpIndexFragment's presenter field from the presenter provider;
 * DaggerUpIndexComponent.inject delegates here.
 */
package com.netease.newapp.ui.web.upindex;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpIndexMembersInjector implements MembersInjector<UpIndexFragment> {
  private final Provider<UpIndexPresenter> presenterProvider;

  public UpIndexMembersInjector(Provider<UpIndexPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UpIndexFragment> create(
      Provider<UpIndexPresenter> presenterProvider) {
    return new UpIndexMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UpIndexFragment instance) {
    // A null fragment throws a NullPointerException before any presenter is created.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The direct field write requires presenter to be visible to this package.
    instance.presenter = presenterProvider.get();
  }
}
