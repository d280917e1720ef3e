/*
 * Produces RxPermissions for injection by passing the activity from activityProvider to
 * SampleModule.provideRxPermissions. get keeps no cached value, so each call builds a new
 * instance.
 */
package com.netease.newapp.common.sample;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SampleModuleProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final SampleModule module;

  private final Provider<SampleActivity> activityProvider;

  public SampleModuleProvideRxPermissionsFactory(
      SampleModule module, Provider<SampleActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public RxPermissions get() {
    return createInstance();
  }

  public RxPermissions createInstance() {
    // A null from the module method becomes a NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.provideRxPermissions(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(
      SampleModule module, Provider<SampleActivity> activityProvider) {
    return new SampleModuleProvideRxPermissionsFactory(module, activityProvider);
  }
}
