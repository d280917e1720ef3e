/*
 * Builds a new PublicTestService on every get(), pulling the callback and the Repository from
 * their providers at that moment.
 */
package com.netease.newapp.ui.publictest.list;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicTestService_Factory implements Factory<PublicTestService> {
  private final Provider<PublicTestContracts.LoadCallback> callbackProvider;

  private final Provider<Repository> repositoryProvider;

  public PublicTestService_Factory(
      Provider<PublicTestContracts.LoadCallback> callbackProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and surfaces later as a NullPointerException in get().
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PublicTestService get() {
    // Nothing is cached, so two calls produce two separate services.
    return new PublicTestService(callbackProvider.get(), repositoryProvider.get());
  }

  public static Factory<PublicTestService> create(
      Provider<PublicTestContracts.LoadCallback> callbackProvider,
      Provider<Repository> repositoryProvider) {
    return new PublicTestService_Factory(callbackProvider, repositoryProvider);
  }
}
