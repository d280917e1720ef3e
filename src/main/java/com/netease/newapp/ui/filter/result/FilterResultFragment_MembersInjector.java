/*
 * Sets FilterResultFragment's filterResultService field from a Provider. injectMembers delegates
 * to injectService, which rejects a null fragment with NullPointerException and asks the provider
 * for a value on each call.
 */
package com.netease.newapp.ui.filter.result;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterResultFragment_MembersInjector implements MembersInjector<FilterResultFragment> {
  private final Provider<FilterResultService> serviceProvider;

  public FilterResultFragment_MembersInjector(Provider<FilterResultService> serviceProvider) {
    // The assert only runs when assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<FilterResultFragment> create(Provider<FilterResultService> serviceProvider) {
    return new FilterResultFragment_MembersInjector(serviceProvider);
  }

  @Override
  public void injectMembers(FilterResultFragment instance) {
    injectService(instance);
  }

  public void injectService(FilterResultFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.filterResultService = serviceProvider.get();
  }
}
