/*
 * Factory that builds a new MyInfoPresenter on every get, taking the view and Repository from the
 * providers it holds. MyInfoComponentImpl gives it the cached view provider and a repository
 * provider backed by AppComponent.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyInfoPresenterFactory implements Factory<MyInfoPresenter> {
  private final Provider<MyInfoContract.MyInfoView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public MyInfoPresenterFactory(
      Provider<MyInfoContract.MyInfoView> viewProvider, Provider<Repository> repositoryProvider) {
    // The asserts run only with assertions enabled; without them a null provider fails later, when
    // get calls it.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyInfoPresenter get() {
    return new MyInfoPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<MyInfoPresenter> create(
      Provider<MyInfoContract.MyInfoView> viewProvider, Provider<Repository> repositoryProvider) {
    return new MyInfoPresenterFactory(viewProvider, repositoryProvider);
  }
}
