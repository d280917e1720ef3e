/*
 * Fills the fragment's presenter field from a provider. The component builds one injector with its
 * presenter provider, and each injectMembers call takes a fresh value from it.
 */
package com.netease.newapp.ui.game.morevideo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoreVideoDialogFragment_MembersInjector
    implements MembersInjector<MoreVideoDialogFragment> {
  private final Provider<MoreVideoPresenter> presenterProvider;

  public MoreVideoDialogFragment_MembersInjector(Provider<MoreVideoPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MoreVideoDialogFragment> create(
      Provider<MoreVideoPresenter> presenterProvider) {
    return new MoreVideoDialogFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MoreVideoDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any presenter already in the field, so injecting twice replaces the first one.
    instance.presenter = presenterProvider.get();
  }
}
