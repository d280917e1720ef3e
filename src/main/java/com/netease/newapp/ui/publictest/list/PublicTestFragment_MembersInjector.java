/*
 * Fills PublicTestFragment's service field from the provider; DaggerPublicTestComponent.inject
 * delegates here.
 */
package com.netease.newapp.ui.publictest.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicTestFragment_MembersInjector
    implements MembersInjector<PublicTestFragment> {
  private final Provider<PublicTestService> serviceProvider;

  public PublicTestFragment_MembersInjector(Provider<PublicTestService> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<PublicTestFragment> create(
      Provider<PublicTestService> serviceProvider) {
    return new PublicTestFragment_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(PublicTestFragment instance) {
    // A null fragment fails with an explicit NullPointerException before the provider is asked for
    // a service.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A direct field write, so service must stay visible within this package.
    instance.service = serviceProvider.get();
  }
}
