/*
 * Fills the upService field of LocalAPI from a Provider, and LocalAPIFactory calls it right after
 * construction. Each call asks the provider again.
 */
package com.netease.newapp.common.data.source.local;

import com.netease.newapp.common.network.retrofit.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalAPIMembersInjector implements MembersInjector<LocalAPI> {
  private final Provider<APIService.UpService> upServiceProvider;

  public LocalAPIMembersInjector(Provider<APIService.UpService> upServiceProvider) {
    assert upServiceProvider != null;
    this.upServiceProvider = upServiceProvider;
  }

  @Override
  public void injectMembers(LocalAPI instance) {
    // A null instance fails at once with a named NullPointerException rather than at the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.upService = upServiceProvider.get();
  }

  public static MembersInjector<LocalAPI> create(Provider<APIService.UpService> upServiceProvider) {
    return new LocalAPIMembersInjector(upServiceProvider);
  }
}
