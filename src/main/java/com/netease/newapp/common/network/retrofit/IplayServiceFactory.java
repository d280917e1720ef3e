/*
 * Dagger provider for IplayService: each get() takes a Retrofit from retrofitProvider and hands it
 * to RetrofitModule.iplayService, which builds the interface proxy with Retrofit.create; a null
 * result becomes a NullPointerException.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.IplayService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class IplayServiceFactory implements Factory<IplayService> {
  private final RetrofitModule module;
  /**
   * The service's relative paths resolve against this Retrofit's base URL, so the Retrofit this
   * provider yields decides which host is called.
   */
  private final Provider<Retrofit> retrofitProvider;

  public IplayServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IplayService get() {
    return Preconditions.checkNotNull(
        module.iplayService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IplayService> create(
      RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new IplayServiceFactory(module, retrofitProvider);
  }
}
