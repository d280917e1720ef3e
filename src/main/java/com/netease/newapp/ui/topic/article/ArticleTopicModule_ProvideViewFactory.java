/*
 * Exposes ArticleTopicModule.provideView as a Dagger factory that the component's view provider
 * uses.
 */
package com.netease.newapp.ui.topic.article;

public final class ArticleTopicModule_ProvideViewFactory implements dagger.internal.Factory<ArticleTopicContract.View2> {
  private final ArticleTopicModule module;

  public ArticleTopicModule_ProvideViewFactory(ArticleTopicModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleTopicContract.View2 get() {
    // Calls provideView on every get. Dagger's checkNotNull throws NullPointerException with this
    // message if the module holds a null view.
    return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ArticleTopicContract.View2> create(ArticleTopicModule module) {
    return new ArticleTopicModule_ProvideViewFactory(module);
  }
}
