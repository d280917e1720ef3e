/*
 * Fills the activity's injected presenter field from a provider. The component calls injectMembers
 * from its inject method.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputCodeActivity_MembersInjector implements MembersInjector<InputCodeActivity> {
  private final Provider<InputCodePresenter> presenterProvider;

  public InputCodeActivity_MembersInjector(Provider<InputCodePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(InputCodeActivity instance) {
    // A null activity is refused with a NullPointerException before any presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call gets a new presenter from the factory and replaces any earlier one in the field.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<InputCodeActivity> create(
      Provider<InputCodePresenter> presenterProvider) {
    return new InputCodeActivity_MembersInjector(presenterProvider);
  }
}
