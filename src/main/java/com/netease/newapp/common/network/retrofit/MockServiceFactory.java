/*
 * Dagger provider for MockService: get() fetches a Retrofit, passes it to
 * RetrofitModule.mockService to create the proxy and rejects a null result; nothing is cached, so
 * each get() makes a new proxy.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.MockService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MockServiceFactory implements Factory<MockService> {
  private final RetrofitModule module;
  /**
   * Decides where MockService requests go, since its relative paths are resolved against the base
   * URL of whichever Retrofit this yields.
   */
  private final Provider<Retrofit> retrofitProvider;

  public MockServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MockService get() {
    return Preconditions.checkNotNull(
        module.mockService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MockService> create(
      RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new MockServiceFactory(module, retrofitProvider);
  }
}
