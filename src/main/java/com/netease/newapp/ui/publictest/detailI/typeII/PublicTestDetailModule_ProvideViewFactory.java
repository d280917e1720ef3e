/*
 * Adapts PublicTestDetailModule.provideView to Dagger's Factory interface. Each get asks the
 * module again, and a null view becomes a NullPointerException with the message shown instead of
 * being returned. The component wraps this factory in DoubleCheck.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicTestDetailModule_ProvideViewFactory
    implements Factory<PublicTestDetailContract.View2> {
  private final PublicTestDetailModule module;

  public PublicTestDetailModule_ProvideViewFactory(PublicTestDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PublicTestDetailContract.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PublicTestDetailContract.View2> create(PublicTestDetailModule module) {
    return new PublicTestDetailModule_ProvideViewFactory(module);
  }
}
