/*
 * Fills SampleActivity's injected fields. The constructor or create stores one provider per field,
 * and injectMembers delegates to injectFields, which pulls a value from each provider and assigns
 * it straight to the package-visible fields.
 */
package com.netease.newapp.common.sample;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SampleActivityMembersInjector implements MembersInjector<SampleActivity> {
  private final Provider<SamplePresenter> presenterProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  @Override
  public void injectMembers(SampleActivity instance) {
    injectFields(instance);
  }

  public SampleActivityMembersInjector(
      Provider<SamplePresenter> presenterProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    // These asserts only check anything when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert rxPermissionsProvider != null;
    this.rxPermissionsProvider = rxPermissionsProvider;
  }

  public static MembersInjector<SampleActivity> create(
      Provider<SamplePresenter> presenterProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    return new SampleActivityMembersInjector(presenterProvider, rxPermissionsProvider);
  }

  public void injectFields(SampleActivity instance) {
    // A null activity is rejected up front with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.rxPermissions = rxPermissionsProvider.get();
  }
}
