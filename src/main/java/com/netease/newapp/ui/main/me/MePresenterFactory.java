/*
 * Creates MePresenter instances from a view provider and a repository provider. Both are read at
 * creation time.
 */
package com.netease.newapp.ui.main.me;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MePresenterFactory implements Factory<MePresenter> {
  private final Provider<MeContract.MeView> viewProvider;
  
  private final Provider<Repository> repositoryProvider;
  
  public MePresenterFactory(Provider<MeContract.MeView> viewProvider, Provider<Repository> repositoryProvider) {  
    // Runs only with assertions enabled; otherwise a null provider fails later, inside get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }
  
  @Override
  public MePresenter get() {  
    // Builds a new presenter on every call, with no caching at this level.
    return new MePresenter(viewProvider.get(), repositoryProvider.get());
  }
  
  public static Factory<MePresenter> create(Provider<MeContract.MeView> viewProvider, Provider<Repository> repositoryProvider) {  
    return new MePresenterFactory(viewProvider, repositoryProvider);
  }

  /**
   * Does the same work as get().
   */
  public MePresenter newInstance() {
    return new MePresenter(viewProvider.get(), repositoryProvider.get());
  }

}
