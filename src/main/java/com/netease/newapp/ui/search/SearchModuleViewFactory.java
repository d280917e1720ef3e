/*
 * Provider wrapper around SearchModule.provideView that DaggerSearchComponent uses for the
 * presenter's view.
 */
package com.netease.newapp.ui.search;

public final class SearchModuleViewFactory implements dagger.internal.Factory<SearchContract.View2> {
  private final SearchModule module;

  public SearchModuleViewFactory(SearchModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SearchContract.View2 get() {
    // A null view from the module throws NullPointerException at get time rather than reaching the
    // presenter.
    return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<SearchContract.View2> create(SearchModule module) {
    return new SearchModuleViewFactory(module);
  }
}
