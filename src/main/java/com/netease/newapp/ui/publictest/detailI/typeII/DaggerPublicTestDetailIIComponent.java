/*
 * Builds the object graph that gives PublicTestDetailIIFragment its presenter. The Builder must
 * receive both a PublicTestDetailModule and an AppComponent before build. initialize then chains
 * the providers: the view comes from the module, the repository from AppComponent, the presenter
 * factory combines the two, and the members injector writes the presenter into the fragment. Each
 * injectMembers call asks the presenter factory for a new presenter.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPublicTestDetailIIComponent implements PublicTestDetailIIComponent {
  private Provider<PublicTestDetailContract.View2> provideViewProvider;

  private Provider<Repository> getRepositoryProvider;

  private Provider<PublicTestDetailPresenter> publicTestDetailPresenterProvider;

  private MembersInjector<PublicTestDetailIIFragment> publicTestDetailIIFragmentMembersInjector;

  private DaggerPublicTestDetailIIComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first view the module returns, so every presenter this component
    // creates shares that one view.
    this.provideViewProvider =
        dagger.internal.DoubleCheck.provider(PublicTestDetailModule_ProvideViewFactory.create(builder.module));

    // Not cached: each get asks AppComponent for the repository again.
    this.getRepositoryProvider = new RepositoryProvider(builder.appComponent);

    this.publicTestDetailPresenterProvider =
        PublicTestDetailPresenter_Factory.create(provideViewProvider, getRepositoryProvider);

    this.publicTestDetailIIFragmentMembersInjector =
        PublicTestDetailIIFragment_MembersInjector.create(publicTestDetailPresenterProvider);
  }

  @Override
  public void injectMembers(PublicTestDetailIIFragment fragment) {
    publicTestDetailIIFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private PublicTestDetailModule module;

    private AppComponent appComponent;

    private Builder() {}

    public PublicTestDetailIIComponent build() {
      // build throws IllegalStateException, naming the missing type, if either dependency was
      // never set.
      if (module == null) {
        throw new IllegalStateException(
            PublicTestDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPublicTestDetailIIComponent(this);
    }

    public Builder module(PublicTestDetailModule module) {
      // A null is rejected with NullPointerException at set time rather than at build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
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
      // A null repository from AppComponent becomes a NullPointerException carrying this message.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
