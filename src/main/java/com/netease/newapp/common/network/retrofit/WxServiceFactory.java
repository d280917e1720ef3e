/*
 * Dagger provider for WxService: get() obtains a Retrofit, hands it to RetrofitModule.wxService to
 * build the interface proxy, and turns a null result into a NullPointerException; each call makes
 * a new proxy.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.WxService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WxServiceFactory implements Factory<WxService> {
  private final RetrofitModule module;
  /**
   * Relative paths in WxService resolve against the base URL of the Retrofit this yields; absolute
   * URLs bypass it.
   */
  private final Provider<Retrofit> retrofitProvider;

  public WxServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WxService get() {
    return Preconditions.checkNotNull(
        module.wxService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WxService> create(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new WxServiceFactory(module, retrofitProvider);
  }
}
