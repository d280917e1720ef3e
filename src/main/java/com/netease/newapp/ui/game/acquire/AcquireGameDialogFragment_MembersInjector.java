/*
 * Writes the fragment's presenter field from a provider; DaggerAcquireComponent builds this
 * injector and calls injectMembers from its inject method.
 */
package com.netease.newapp.ui.game.acquire;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcquireGameDialogFragment_MembersInjector
    implements MembersInjector<AcquireGameDialogFragment> {
  private final Provider<AcquirePresenter> presenterProvider;

  public AcquireGameDialogFragment_MembersInjector(Provider<AcquirePresenter> presenterProvider) {
    // An assert runs only when the JVM enables assertions, so by default a null provider is not
    // caught here.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AcquireGameDialogFragment> create(
      Provider<AcquirePresenter> presenterProvider) {
    return new AcquireGameDialogFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AcquireGameDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so injecting twice replaces the presenter with whatever
    // the provider returns then.
    instance.presenter = presenterProvider.get();
  }
}
