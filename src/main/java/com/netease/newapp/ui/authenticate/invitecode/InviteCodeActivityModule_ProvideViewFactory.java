/*
 * Supplies the View2 held by an InviteCodeActivityModule and asks the module again on every get.
 * The component obtains it through create and passes it to the presenter factory.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InviteCodeActivityModule_ProvideViewFactory
    implements Factory<InviteCodeActivityContract.View2> {
  private final InviteCodeActivityModule module;

  public InviteCodeActivityModule_ProvideViewFactory(InviteCodeActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public InviteCodeActivityContract.View2 get() {
    // Throws a NullPointerException with this message if the module holds a null view, because
    // provideView returns whatever was stored.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InviteCodeActivityContract.View2> create(
      InviteCodeActivityModule module) {
    return new InviteCodeActivityModule_ProvideViewFactory(module);
  }
}
