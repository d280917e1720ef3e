/*
 * Dagger factory that returns the module's View2 on each get and throws NullPointerException with
 * a message if provideView returns null. DaggerPublicTestDetailComponent builds it through
 * createFactory.
 */
package com.netease.newapp.ui.publictest.detailI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<PublicTestDetailContract.View2> {
  private final PublicTestDetailModule module;

  public ViewFactory(PublicTestDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PublicTestDetailContract.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PublicTestDetailContract.View2>
      createFactory(PublicTestDetailModule module) {
    return new ViewFactory(module);
  }
}
