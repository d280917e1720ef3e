/*
 * Puts a MePresenter into a MeFragment's presenter field, pulling it from the provider at
 * injection time.
 */
package com.netease.newapp.ui.main.me;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeFragmentMembersInjector implements MembersInjector<MeFragment> {
  private final Provider<MePresenter> presenterProvider;
  
  public MeFragmentMembersInjector(Provider<MePresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }
  
  @Override
  public void injectMembers(MeFragment instance) {  
    // A null target throws before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // With MeComponentImpl's wiring this is a new MePresenter on each call, sharing the cached
    // view.
    instance.presenter = presenterProvider.get();
  }
  
  public static MembersInjector<MeFragment> create(Provider<MePresenter> presenterProvider) {  
    return new MeFragmentMembersInjector(presenterProvider);
  }

  /**
   * Repeats injectMembers with the same check and assignment.
   */
  public void injectFragment(MeFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.presenter = presenterProvider.get();
  }

}
