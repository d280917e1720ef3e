/*
 * Supplies the view passed to its constructor to the graph; a null view fails only when the
 * factory requests it.
 */
package com.netease.newapp.ui.filter.result;

import dagger.Module;
import dagger.Provides;

@Module
public class FilterGameResultModule {

  private FilterGameResultContract.View2 view;

  public FilterGameResultModule(FilterGameResultContract.View2 view) {
    this.view = view;
  }

  @Provides
  FilterGameResultContract.View2 provideView() {
    return view;
  }

}
