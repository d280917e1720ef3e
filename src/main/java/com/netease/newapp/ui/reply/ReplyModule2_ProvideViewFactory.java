/*
 * Turns ReplyModule2.provideView into a provider for ReplyContract2.View2.
 */
package com.netease.newapp.ui.reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReplyModule2_ProvideViewFactory implements Factory<ReplyContract2.View2> {
  private final ReplyModule2 module;

  public ReplyModule2_ProvideViewFactory(ReplyModule2 module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on every get and throws a NullPointerException with a message if it returns
   * null, because the provides method is not marked nullable.
   */
  @Override
  public ReplyContract2.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReplyContract2.View2> create(ReplyModule2 module) {
    return new ReplyModule2_ProvideViewFactory(module);
  }
}
