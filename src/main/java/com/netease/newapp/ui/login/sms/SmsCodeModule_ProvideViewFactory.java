/*
 * Factory that asks SmsCodeModule for the view on each get.
 */
package com.netease.newapp.ui.login.sms;

public final class SmsCodeModule_ProvideViewFactory implements dagger.internal.Factory<SmsCodeContract.View2> {
  private final SmsCodeModule module;

  @Override
  public SmsCodeContract.View2 get() {
    return provideView();
  }

  public SmsCodeModule_ProvideViewFactory(SmsCodeModule module) {
    assert module != null;
    this.module = module;
  }

  public SmsCodeContract.View2 provideView() {
    // A null view from the module fails here with NullPointerException instead of reaching the
    // presenter.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<SmsCodeContract.View2> create(SmsCodeModule module) {
    return new SmsCodeModule_ProvideViewFactory(module);
  }
}
