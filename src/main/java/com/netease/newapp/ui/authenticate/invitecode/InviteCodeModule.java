/*
 * Dagger module that hands the View2 passed to its constructor to the graph; provideView returns
 * that same instance every time.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.Module;
import dagger.Provides;

@Module
public class InviteCodeModule {

  private InviteCodeContract.View2 view;

  public InviteCodeModule(InviteCodeContract.View2 view) {
    this.view = view;
  }

  @Provides
  InviteCodeContract.View2 provideView() {
    return view;
  }

}
