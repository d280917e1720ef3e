package com.netease.newapp.share;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareModule_ProvideViewFactory implements Factory<ShareContract.ShareView> {
  private final ShareModule module;

  public ShareModule_ProvideViewFactory(ShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShareContract.ShareView get() {
    return provideView();
  }

  public ShareContract.ShareView provideView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShareContract.ShareView> create(ShareModule module) {
    return new ShareModule_ProvideViewFactory(module);
  }
}
