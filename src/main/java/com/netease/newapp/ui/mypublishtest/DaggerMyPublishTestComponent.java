/*
 * Wires the my-public-test screen. The Builder collects a MyPublishTestModule and an AppComponent,
 * and build checks that both are present. initialize links the providers in dependency order: view
 * and repository first, then the presenter provider, then the fragment injector. inject then sets
 * the fragment's presenter field through that chain, and the repository is fetched from the
 * AppComponent on each request.
 */
package com.netease.newapp.ui.mypublishtest;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMyPublishTestComponent implements MyPublishTestComponent {
  private Provider<MyPublishTestContract.View2> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<MyPublishTestPresenter> myPublishTestPresenterProvider;
  private MembersInjector<MyPublishTestFragment> myPublishTestFragmentMembersInjector;
  
  private DaggerMyPublishTestComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // The module's view factory is passed through DoubleCheck.provider, and the provider it returns is the
    // one the presenter provider reads.
    this.viewProvider = dagger.internal.DoubleCheck.provider(MyPublishTestModule_ProvideViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // This line must follow the two above, because it captures both providers when it is created.
    this.myPublishTestPresenterProvider = MyPublishTestPresenter_Factory.create(viewProvider, repositoryProvider);
    this.myPublishTestFragmentMembersInjector = MyPublishTestFragment_MembersInjector.create(myPublishTestPresenterProvider);
  }

  @Override
  public void inject(MyPublishTestFragment fragment) {  
    myPublishTestFragmentMembersInjector.injectMembers(fragment);
  }
  
  public static final class Builder {
    private MyPublishTestModule module;
    private AppComponent appComponent;
    
    private Builder() {  
    }
  
    public MyPublishTestComponent build() {  
      // Both inputs are required, and a missing one fails here at build rather than later during
      // inject.
      if (module == null) {  
        throw new IllegalStateException(MyPublishTestModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {  
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMyPublishTestComponent(this);
    }
  
    public Builder setModule(MyPublishTestModule module) {
      // Null is rejected at set time, so build's checks only catch a setter that was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  
    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
  
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;
  
    RepositoryProvider(AppComponent appComponent) {  
      this.appComponent = appComponent;
    }
  
    @Override
    public Repository get() {  
      // A null repository from the AppComponent throws here instead of reaching the presenter.
      return Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
