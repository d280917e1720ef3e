/*
 * Factory that asks the module for its view on each get call; a null view makes Preconditions
 * throw with the given message instead of returning null. The static create method builds the same
 * factory for a given module.
 */
package com.netease.newapp.ui.web;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ArticleDetailModule_ProvideViewFactory
        implements Factory<ArticleDetailContract.View2> {
  private final ArticleDetailModule module;

  public ArticleDetailModule_ProvideViewFactory(ArticleDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleDetailContract.View2 get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleDetailContract.View2> create(ArticleDetailModule module) {
    return new ArticleDetailModule_ProvideViewFactory(module);
  }
}
