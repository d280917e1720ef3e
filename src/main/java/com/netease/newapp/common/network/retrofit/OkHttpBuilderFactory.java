/*
 * Dagger provider that returns a newly configured OkHttpClient.Builder from
 * OkHttpModule.provideOkHttpBuilder on every get(); because the module constructs a new builder
 * per call, the cache or dispatcher one client provider sets never lands on another's builder.
 */
package com.netease.newapp.common.network.retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient.Builder;

public final class OkHttpBuilderFactory implements Factory<Builder> {
  private final OkHttpModule module;

  public OkHttpBuilderFactory(OkHttpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Builder get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Builder> create(OkHttpModule module) {
    return new OkHttpBuilderFactory(module);
  }
}
