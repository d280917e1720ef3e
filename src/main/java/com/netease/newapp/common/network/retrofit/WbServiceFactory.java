/*
 * Dagger provider for WbService: get() obtains a Retrofit, hands it to RetrofitModule.wbService to
 * build the interface proxy, and turns a null result into a NullPointerException; each call makes
 * a new proxy.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.WbService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WbServiceFactory implements Factory<WbService> {
  private final RetrofitModule module;
  /**
   * Relative paths in WbService resolve against the base URL of the Retrofit this yields; absolute
   * URLs bypass it.
   */
  private final Provider<Retrofit> retrofitProvider;

  public WbServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WbService get() {
    return Preconditions.checkNotNull(
        module.wbService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WbService> create(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new WbServiceFactory(module, retrofitProvider);
  }
}
