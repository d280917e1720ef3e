/*
 * Fills the activity's injected presenter field from a provider. The component calls injectMembers
 * from its inject method.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteCodeActivity_MembersInjector
    implements MembersInjector<InviteCodeActivity> {
  private final Provider<InviteCodePresenter> presenterProvider;

  public InviteCodeActivity_MembersInjector(Provider<InviteCodePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(InviteCodeActivity instance) {
    // A null activity is refused with a NullPointerException before any presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call gets a new presenter from the factory and replaces any earlier value in the field.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<InviteCodeActivity> create(
      Provider<InviteCodePresenter> presenterProvider) {
    return new InviteCodeActivity_MembersInjector(presenterProvider);
  }
}
