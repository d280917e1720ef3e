/*
 * Dagger module that keeps the View2 given to its constructor and returns that same instance on
 * every provideView call.
 */
package com.netease.newapp.ui.publictest.detailI;

import dagger.Module;
import dagger.Provides;

@Module
public class PublicTestDetailModule {

  PublicTestDetailContract.View2 view;

  public PublicTestDetailModule(PublicTestDetailContract.View2 view) {
    this.view = view;
  }

  @Provides
  PublicTestDetailContract.View2 provideView() {
    return view;
  }

}
