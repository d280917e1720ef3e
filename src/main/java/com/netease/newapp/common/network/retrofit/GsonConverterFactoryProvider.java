/*
 * Dagger provider that returns RetrofitModule.gsonConverterFactory() on every get(); the Retrofit
 * factories in this package take a Provider of this type for their JSON converter.
 */
package com.netease.newapp.common.network.retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryProvider implements
    Factory<GsonConverterFactory> {
  private final RetrofitModule module;

  public GsonConverterFactoryProvider(RetrofitModule module) {
    // The assert runs only when assertions are enabled; otherwise a null module is stored and
    // fails first in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return Preconditions.checkNotNull(
        module.gsonConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(RetrofitModule module) {
    return new GsonConverterFactoryProvider(module);
  }
}
