/*
 * Assigns the presenter field of a MyPublishTestFragment from its provider; the component's inject
 * method runs this step.
 */
package com.netease.newapp.ui.mypublishtest;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The class to inject members of MyPublishTestFragment
 * 
 * @see MyPublishTestFragment
 */
public final class MyPublishTestFragment_MembersInjector implements MembersInjector<MyPublishTestFragment> {
  @SuppressWarnings("NullableProblems")
  private final Provider<MyPublishTestPresenter> presenterProvider;

  public MyPublishTestFragment_MembersInjector(Provider<MyPublishTestPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @SuppressWarnings("element-type-mismatch")
  @Override
  public void injectMembers(MyPublishTestFragment instance) {
    // A null target fails with a clear message before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call obtains a new presenter from the provider and replaces any earlier one.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<MyPublishTestFragment> create(Provider<MyPublishTestPresenter> presenterProvider) {    
    return new MyPublishTestFragment_MembersInjector(presenterProvider);
  }
}
