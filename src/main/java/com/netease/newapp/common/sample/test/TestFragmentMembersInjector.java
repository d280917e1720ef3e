/*
 * Sets TestFragment.presenter from a provider. injectMembers rejects a null fragment with
 * NullPointerException and otherwise calls presenterProvider.get(). With the TestPresenterFactory
 * wiring, that call builds a fresh presenter for each injection.
 */
package com.netease.newapp.common.sample.test;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestFragmentMembersInjector implements MembersInjector<TestFragment> {
  private final Provider<TestPresenter> presenterProvider;

  public TestFragmentMembersInjector(Provider<TestPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TestFragment> create(Provider<TestPresenter> presenterProvider) {
    return new TestFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TestFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
