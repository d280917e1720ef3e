/*
 * Dagger provider for the up Retrofit: get() draws a client, an RxJava2 call adapter factory and a
 * Gson converter factory from its providers, in argument order, and passes them to
 * RetrofitModule.upRetrofit, whose base URL is UP_BASE_URL unless the property overrides it. A
 * null result is rejected, and each get() builds anew.
 */
package com.netease.newapp.common.network.retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class UpRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;
  /**
   * This client sends every upload-service request made through the built Retrofit, with its
   * interceptors and cache.
   */
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<RxJava2CallAdapterFactory> adapterFactoryProvider;
  private final Provider<GsonConverterFactory> converterFactoryProvider;

  public UpRetrofitFactory(
      RetrofitModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<RxJava2CallAdapterFactory> adapterFactoryProvider,
      Provider<GsonConverterFactory> converterFactoryProvider) {
    // Active only under enabled assertions; without them a null dependency fails later in get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert adapterFactoryProvider != null;
    this.adapterFactoryProvider = adapterFactoryProvider;
    assert converterFactoryProvider != null;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.upRetrofit(
            clientProvider.get(), adapterFactoryProvider.get(), converterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      RetrofitModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<RxJava2CallAdapterFactory> adapterFactoryProvider,
      Provider<GsonConverterFactory> converterFactoryProvider) {
    return new UpRetrofitFactory(module, clientProvider, adapterFactoryProvider, converterFactoryProvider);
  }
}
