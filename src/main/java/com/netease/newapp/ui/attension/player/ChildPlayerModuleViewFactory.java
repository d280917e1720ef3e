/*
 * Adapts ChildPlayerModule to Dagger's Factory: each get() asks the module for its view and throws
 * NullPointerException with a message if the module returns null. create is a static shorthand for
 * the constructor.
 */
package com.netease.newapp.ui.attension.player;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChildPlayerModuleViewFactory implements Factory<AttentionPlayerContract.View2> {
  private final ChildPlayerModule module;

  public ChildPlayerModuleViewFactory(ChildPlayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AttentionPlayerContract.View2 get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttentionPlayerContract.View2> create(ChildPlayerModule module) {
    return new ChildPlayerModuleViewFactory(module);
  }
}
