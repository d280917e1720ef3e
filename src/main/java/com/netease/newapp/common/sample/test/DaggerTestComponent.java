/*
 * Builds the object graph that gives a TestFragment its presenter. The Builder collects a
 * TestModule and an AppComponent, and build() refuses to continue if either is missing.
 * initialize() then chains providers: the view comes from the module and is cached, the repository
 * is fetched from the AppComponent on each request, and both feed the presenter factory. The
 * presenter factory in turn feeds the members injector that inject() calls.
 */
package com.netease.newapp.common.sample.test;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTestComponent implements TestComponent {
  private Provider<TestContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<TestPresenter> presenterProvider;

  private MembersInjector<TestFragment> testFragmentMembersInjector;

  private DaggerTestComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck makes module.provideView() run at most once per component; later requests reuse
    // that same view.
    this.viewProvider = dagger.internal.DoubleCheck.provider(ProvideViewFactory.create(builder.module));

    // Nothing is cached at this level, so each get() asks the AppComponent for its repository
    // again.
    this.repositoryProvider =
        new com_netease_newapp_common_AppComponent_repository(builder.dependency);

    // This provider is not wrapped, so each get() constructs a new TestPresenter.
    this.presenterProvider =
        TestPresenterFactory.create(viewProvider, repositoryProvider);

    // The order of these assignments matters: each provider must be set before it is passed into
    // the next factory, or the factory would capture null.
    this.testFragmentMembersInjector =
        TestFragmentMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(TestFragment fragment) {
    testFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private TestModule module;

    private AppComponent dependency;

    private Builder() {
    }

    /**
     * Both setters must be called before build(); if either value is absent it throws
     * IllegalStateException naming the missing class.
     */
    public TestComponent build() {
      if (module == null) {
        throw new IllegalStateException(TestModule.class.getCanonicalName() + " must be set");
      }
      if (dependency == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTestComponent(this);
    }

    /**
     * checkNotNull makes a null module fail here, at the call site, instead of later inside
     * build().
     */
    public Builder setModule(TestModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setDependency(AppComponent dependency) {
      this.dependency = Preconditions.checkNotNull(dependency);
      return this;
    }
  }

  /**
   * Adapts AppComponent.repository() to a Provider; a null result from the AppComponent throws
   * NullPointerException with the given message.
   */
  private static class com_netease_newapp_common_AppComponent_repository implements Provider<Repository> {
    private final AppComponent appComponent;

    com_netease_newapp_common_AppComponent_repository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
