/*
 * Dagger provider for QQService: each get() takes a Retrofit from retrofitProvider, passes it to
 * RetrofitModule.qqService to build the proxy with Retrofit.create, and throws a
 * NullPointerException if the module returns null.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.network.retrofit.APIService.QQService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class QQServiceFactory implements Factory<QQService> {
  private final RetrofitModule module;
  /**
   * Relative paths in QQService resolve against the base URL of the Retrofit this yields; absolute
   * URLs ignore that base.
   */
  private final Provider<Retrofit> retrofitProvider;

  public QQServiceFactory(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QQService get() {
    return Preconditions.checkNotNull(
        module.qqService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QQService> create(RetrofitModule module, Provider<Retrofit> retrofitProvider) {
    return new QQServiceFactory(module, retrofitProvider);
  }
}
