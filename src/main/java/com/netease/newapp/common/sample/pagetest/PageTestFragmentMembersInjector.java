/*
 * Sets PageTestFragment's repository field. injectMembers delegates to injectFields, which rejects
 * a null fragment with an explicit NullPointerException and otherwise assigns a value pulled from
 * the stored provider on each call.
 */
package com.netease.newapp.common.sample.pagetest;

import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageTestFragmentMembersInjector implements MembersInjector<PageTestFragment> {
  private final Provider<Repository> repositoryProvider;

  @Override
  public void injectMembers(PageTestFragment instance) {
    injectFields(instance);
  }

  public PageTestFragmentMembersInjector(Provider<Repository> repositoryProvider) {
    // The assert only checks for a null provider when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PageTestFragment> create(Provider<Repository> repositoryProvider) {
    return new PageTestFragmentMembersInjector(repositoryProvider);
  }

  public void injectFields(PageTestFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
