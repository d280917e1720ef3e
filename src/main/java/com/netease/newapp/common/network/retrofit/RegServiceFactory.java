/*
 * Dagger provider for RegService: each get() obtains a Retrofit, hands it to
 * RetrofitModule.regService to create the interface proxy, and rejects a null result with a
 * NullPointerException.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.RegService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RegServiceFactory implements Factory<RegService> {
  private final RetrofitModule module;
  /**
   * The service's relative paths resolve against this Retrofit's base URL, so the Retrofit
   * supplied here fixes which host RegService calls.
   */
  private final Provider<Retrofit> retrofitProvider;

  public RegServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RegService get() {
    return Preconditions.checkNotNull(
        module.regService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegService> create(
      RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new RegServiceFactory(module, retrofitProvider);
  }
}
