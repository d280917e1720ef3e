/*
 * Dagger provider that returns RetrofitModule.rxJava2CallAdapterFactory() on each get(), failing
 * with a NullPointerException on null; the Retrofit factories take a Provider of this type for
 * their call adapter.
 */
package com.netease.newapp.common.network.retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RxJava2CallAdapterFactoryProvider implements
    Factory<RxJava2CallAdapterFactory> {
  private final RetrofitModule module;

  public RxJava2CallAdapterFactoryProvider(RetrofitModule module) {
    // Enforced only with assertions enabled; a null module otherwise fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return Preconditions.checkNotNull(
        module.rxJava2CallAdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxJava2CallAdapterFactory> create(RetrofitModule module) {
    return new RxJava2CallAdapterFactoryProvider(module);
  }
}
