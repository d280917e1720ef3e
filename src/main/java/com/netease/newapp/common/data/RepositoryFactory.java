/*
 * Builds a Repository from two API providers: the first becomes its local source and the second
 * its remote one. Every get() asks both providers again and constructs a new Repository; nothing
 * is cached here.
 */
package com.netease.newapp.common.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory {
  private final Provider<API> localApiProvider;
  private final Provider<API> remoteApiProvider;

  public RepositoryFactory(Provider<API> localApiProvider, Provider<API> remoteApiProvider) {
    assert localApiProvider != null;
    this.localApiProvider = localApiProvider;
    assert remoteApiProvider != null;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * Argument order matters: swapping the providers would reverse what the per-thread flag selects.
   */
  public Repository provideInstance() {
    return new Repository(
        localApiProvider.get(),
        remoteApiProvider.get()
    );
  }

  public static Factory<Repository> create(
      Provider<API> localApiProvider, Provider<API> remoteApiProvider) {
    return new RepositoryFactory(localApiProvider, remoteApiProvider);
  }

}
