/*
 * Dagger provider for the client with its own dispatcher: each get() asks builderProvider for a
 * builder and passes it to OkHttpModule.provideDispatcherOkHttpClient, which installs a new
 * Dispatcher and a volume-sized disk cache before building.
 */
package com.netease.newapp.common.network.retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;

public final class DispatcherOkHttpClientFactory implements Factory<OkHttpClient> {
  private final OkHttpModule module;
  private final Provider<Builder> builderProvider;

  public DispatcherOkHttpClientFactory(OkHttpModule module, Provider<Builder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    // checkNotNull turns a null from the module into a NullPointerException with this message, so
    // null never reaches an injection site.
    return Preconditions.checkNotNull(
        module.provideDispatcherOkHttpClient(builderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(OkHttpModule module, Provider<Builder> builderProvider) {
    return new DispatcherOkHttpClientFactory(module, builderProvider);
  }
}
