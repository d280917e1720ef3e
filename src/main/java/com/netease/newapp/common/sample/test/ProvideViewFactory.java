/*
 * Wraps TestModule.provideView() as a Factory so the component can request the view lazily. get()
 * calls the module every time and throws NullPointerException if the module returns null.
 */
package com.netease.newapp.common.sample.test;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideViewFactory implements Factory<TestContract.View2> {
  private final TestModule module;

  public ProvideViewFactory(TestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TestContract.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TestContract.View2> create(TestModule module) {
    return new ProvideViewFactory(module);
  }
}
