/*
 * Implements PublicTestComponent by wiring providers by hand. The callback comes from
 * PublicTestModule and the Repository from AppComponent; both feed a factory that builds a new
 * PublicTestService each time one is requested. build() refuses to create the component unless
 * both the module and the AppComponent were set. inject() assigns a service to the fragment's
 * service field.
 */
package com.netease.newapp.ui.publictest.list;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPublicTestComponent implements PublicTestComponent {
  private Provider<PublicTestContracts.LoadCallback> callbackProvider;

  private Provider<PublicTestService> serviceProvider;

  private Provider<Repository> repositoryProvider;

  private MembersInjector<PublicTestFragment> publicTestFragmentMembersInjector;

  private DaggerPublicTestComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck wraps the callback provider so that provideCallback is called at most once per
    // component.
    this.callbackProvider =
        DoubleCheck.provider(ProvideCallbackFactory.create(builder.callbackModule));
    // The Repository is asked of AppComponent on every get() and is not cached here.
    this.repositoryProvider = new RepositoryProvider(builder.appDependency);
    this.serviceProvider =
        PublicTestService_Factory.create(callbackProvider, repositoryProvider);
    this.publicTestFragmentMembersInjector =
        PublicTestFragment_MembersInjector.create(serviceProvider);
  }

  @Override
  public void inject(PublicTestFragment fragment) {
    publicTestFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private PublicTestModule callbackModule;

    private AppComponent appDependency;

    private Builder() {}

    /**
     * Both setters must be called before build, or it throws IllegalStateException; the setters
     * themselves reject null at once through checkNotNull.
     */
    public PublicTestComponent build() {
      if (callbackModule == null) {
        throw new IllegalStateException(
            PublicTestModule.class.getCanonicalName() + " must be set");
      }
      if (appDependency == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPublicTestComponent(this);
    }

    public Builder setCallbackModule(PublicTestModule callbackModule) {
      this.callbackModule = Preconditions.checkNotNull(callbackModule);
      return this;
    }

    public Builder setAppDependency(AppComponent appDependency) {
      this.appDependency = Preconditions.checkNotNull(appDependency);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent dependency;

    RepositoryProvider(AppComponent dependency) {
      this.dependency = dependency;
    }

    @Override
    public Repository get() {
      // A null from getRepository becomes a NullPointerException carrying this message.
      return Preconditions.checkNotNull(dependency.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
