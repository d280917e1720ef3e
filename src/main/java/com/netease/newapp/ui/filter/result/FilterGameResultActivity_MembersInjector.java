/*
 * Fills the presenter field of a FilterGameResultActivity from a supplied provider, so the
 * activity gets its presenter after it is created rather than through its constructor.
 */
package com.netease.newapp.ui.filter.result;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterGameResultActivity_MembersInjector
    implements MembersInjector<FilterGameResultActivity> {
  private final Provider<FilterGameResultPresenter> presenterProvider;

  public FilterGameResultActivity_MembersInjector(
      Provider<FilterGameResultPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FilterGameResultActivity> create(
      Provider<FilterGameResultPresenter> presenterProvider) {
    return new FilterGameResultActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(FilterGameResultActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether activities share a presenter depends on the
    // provider passed to create.
    instance.presenter = presenterProvider.get();
  }
}
