/*
 * Supplies the API bound as "local": each get() asks the provider for a LocalAPI, passes it
 * through RepositoryModule.provideLocalApi, and turns a null result into a NullPointerException
 * via Preconditions.checkNotNull.
 */
package com.netease.newapp.common.data;

import com.netease.newapp.common.data.source.local.LocalAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalApiFactory implements Factory {
  private final RepositoryModule module;
  private final Provider<LocalAPI> localApiProvider;

  public LocalApiFactory(RepositoryModule module, Provider<LocalAPI> localApiProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null module or provider
    // shows up later as a NullPointerException in provideInstance.
    assert module != null;
    this.module = module;
    assert localApiProvider != null;
    this.localApiProvider = localApiProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public API provideInstance() {
    return Preconditions.checkNotNull(module.provideLocalApi(localApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<API> create(RepositoryModule module, Provider<LocalAPI> localApiProvider) {
    return new LocalApiFactory(module, localApiProvider);
  }
}
