/*
 * Dagger provider for UpService: each get() takes a Retrofit from retrofitProvider, passes it to
 * RetrofitModule.upService, which calls Retrofit.create, and throws a NullPointerException if that
 * returns null.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.UpService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UpServiceFactory implements Factory<UpService> {
  private final RetrofitModule module;
  /**
   * UpService's relative paths resolve against this Retrofit's base URL, so the Retrofit supplied
   * here decides where uploads go.
   */
  private final Provider<Retrofit> retrofitProvider;

  public UpServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpService get() {
    return Preconditions.checkNotNull(
        module.upService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpService> create(
      RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new UpServiceFactory(module, retrofitProvider);
  }
}
