/*
 * Supplies the SampleView binding by calling SampleModule.provideView with the activity from
 * activityProvider, which hands back that same activity. Nothing is cached, so get repeats the
 * call every time.
 */
package com.netease.newapp.common.sample;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SampleModuleViewFactory implements Factory<SampleContract.SampleView> {
  private final SampleModule module;

  private final Provider<SampleActivity> activityProvider;

  public SampleModuleViewFactory(SampleModule module, Provider<SampleActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SampleContract.SampleView get() {
    return createInstance();
  }

  public SampleContract.SampleView createInstance() {
    // Throws NullPointerException with this message if provideView returns null, so callers never
    // receive a null view.
    return Preconditions.checkNotNull(
        module.provideView(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SampleContract.SampleView> create(
      SampleModule module, Provider<SampleActivity> activityProvider) {
    return new SampleModuleViewFactory(module, activityProvider);
  }
}
