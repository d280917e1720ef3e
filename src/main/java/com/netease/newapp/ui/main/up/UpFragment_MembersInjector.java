/*
 * Fills the presenter field of an existing UpFragment from the supplied provider. Injection only
 * assigns the field and never constructs the fragment.
 */
package com.netease.newapp.ui.main.up;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The class to inject members of UpFragment
 * 
 * @see UpFragment
 */
public final class UpFragment_MembersInjector implements MembersInjector<UpFragment> {
  @SuppressWarnings("NullableProblems")
  private final Provider<UpPresenter> presenterProvider;

  public UpFragment_MembersInjector(Provider<UpPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @SuppressWarnings("element-type-mismatch")
  @Override
  public void injectMembers(UpFragment instance) {
    // A null target is rejected before the provider is touched, so the error names the cause.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces any presenter already set, and calling this twice asks the provider twice.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<UpFragment> create(Provider<UpPresenter> presenterProvider) {    
    return new UpFragment_MembersInjector(presenterProvider);
  }
}
