/*
 * Factory that asks MyInfoModule for the view on each get and throws NullPointerException if the
 * module returns null. MyInfoComponentImpl wraps it in DoubleCheck, so the call happens only once
 * per component.
 */
package com.netease.newapp.ui.setting.myinfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideViewFactory implements Factory<MyInfoContract.MyInfoView> {
  private final MyInfoModule module;

  public ProvideViewFactory(MyInfoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MyInfoContract.MyInfoView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyInfoContract.MyInfoView> create(MyInfoModule module) {
    return new ProvideViewFactory(module);
  }
}
