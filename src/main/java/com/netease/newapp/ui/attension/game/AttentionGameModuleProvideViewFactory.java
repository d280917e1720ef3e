/*
 * Dagger factory that supplies the AttentionGameView binding by calling the module's provideView.
 * Both get and provideView go through Preconditions.checkNotNull, so a module holding null throws.
 * The assert in the constructor is checked only when assertions are enabled.
 */
package com.netease.newapp.ui.attension.game;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AttentionGameModuleProvideViewFactory implements Factory {
  private final AttentionGameModule module;

  @Override
  public Object get() {
    return provideView();
  }

  public AttentionGameModuleProvideViewFactory(AttentionGameModule module) {
    assert module != null;
    this.module = module;
  }

  public AttentionGameContract.AttentionGameView provideView() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttentionGameContract.AttentionGameView> create(AttentionGameModule module) {
    return new AttentionGameModuleProvideViewFactory(module);
  }
}
