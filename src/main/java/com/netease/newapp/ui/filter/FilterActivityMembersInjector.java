/*
 * Sets the activity's presenter field from a provider each time injectMembers runs, and throws
 * NullPointerException for a null activity instead of injecting.
 */
package com.netease.newapp.ui.filter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterActivityMembersInjector implements MembersInjector<FilterActivity> {
  private final Provider<FilterPresenter> presenterProvider;

  public FilterActivityMembersInjector(Provider<FilterPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(FilterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again; with FilterPresenterFactory behind it, every injection
    // gets a new presenter.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<FilterActivity> create(Provider<FilterPresenter> presenterProvider) {
    return new FilterActivityMembersInjector(presenterProvider);
  }
}
