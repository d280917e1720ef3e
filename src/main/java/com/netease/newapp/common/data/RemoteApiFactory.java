/*
 * Supplies the API bound as "remote": each get() fetches a RemoteAPI from the provider, hands it
 * to RepositoryModule.provideRemoteApi and rejects a null result with a NullPointerException.
 */
package com.netease.newapp.common.data;

import com.netease.newapp.common.data.source.remote.RemoteAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteApiFactory implements Factory {
  private final RepositoryModule module;
  private final Provider<RemoteAPI> remoteApiProvider;

  public RemoteApiFactory(RepositoryModule module, Provider<RemoteAPI> remoteApiProvider) {
    assert module != null;
    this.module = module;
    assert remoteApiProvider != null;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * Nothing is cached here, so every get() calls the provider and the module again; any sharing of
   * instances is up to the provider.
   */
  public API provideInstance() {
    return Preconditions.checkNotNull(module.provideRemoteApi(remoteApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<API> create(RepositoryModule module, Provider<RemoteAPI> remoteApiProvider) {
    return new RemoteApiFactory(module, remoteApiProvider);
  }
}
