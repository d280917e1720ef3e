/*
 * Adapts MyPublishTestModule into a provider of View2 that returns the module's stored view on
 * each get.
 */
package com.netease.newapp.ui.mypublishtest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyPublishTestModule_ProvideViewFactory implements Factory<MyPublishTestContract.View2> {
  private final MyPublishTestModule module;

  public MyPublishTestModule_ProvideViewFactory(MyPublishTestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MyPublishTestContract.View2 get() {
    // A module built with a null view passes the constructor, but throws NullPointerException here
    // when the presenter is being built.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyPublishTestContract.View2> create(MyPublishTestModule module) {    
    return new MyPublishTestModule_ProvideViewFactory(module);
  }
}
