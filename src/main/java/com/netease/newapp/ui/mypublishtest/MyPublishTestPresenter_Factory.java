/*
 * Creates a new MyPublishTestPresenter on every get, reading the view and repository providers
 * each time. The component feeds it the module's view and the AppComponent's repository.
 */
package com.netease.newapp.ui.mypublishtest;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyPublishTestPresenter_Factory implements Factory<MyPublishTestPresenter> {
  private final Provider<MyPublishTestContract.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public MyPublishTestPresenter_Factory(Provider<MyPublishTestContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyPublishTestPresenter get() {
    // Nothing is cached, so two get calls give two presenters that share whatever the providers
    // return.
    return new MyPublishTestPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<MyPublishTestPresenter> create(Provider<MyPublishTestContract.View2> viewProvider, Provider<Repository> repositoryProvider) {    
    return new MyPublishTestPresenter_Factory(viewProvider, repositoryProvider);
  }
}
