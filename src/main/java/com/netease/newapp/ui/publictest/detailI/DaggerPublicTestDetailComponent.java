/*
 * Wires the presenter into PublicTestDetailActivity. The Builder requires a PublicTestDetailModule
 * and an AppComponent. initialize chains ViewFactory (wrapped in DoubleCheck so the view is
 * fetched once per component), a provider that reads Repository from AppComponent,
 * PresenterFactory and MembersInjectorImpl. inject runs that injector, and each injection
 * builds a new presenter because presenterProvider is not wrapped.
 */
package com.netease.newapp.ui.publictest.detailI;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPublicTestDetailComponent implements PublicTestDetailComponent {

  /**
   * Asks appComponent.getRepository() on every get and throws NullPointerException with the given
   * message if it returns null.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          appComponent.getRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private Provider<PublicTestDetailContract.View2> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<PublicTestDetailPresenter> presenterProvider;
  private MembersInjector<PublicTestDetailActivity> membersInjector;

  private DaggerPublicTestDetailComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: PresenterFactory captures viewProvider and repositoryProvider, and the
   * injector captures presenterProvider, so each must exist before the next is built.
   */
  private void initialize(final Builder builder) {

    this.viewProvider =
        DoubleCheck.provider(ViewFactory.createFactory(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider =
        PresenterFactory.createFactory(viewProvider, repositoryProvider);
    this.membersInjector =
        MembersInjectorImpl.createInjector(presenterProvider);
  }

  @Override
  public void inject(PublicTestDetailActivity activity) {
    membersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private PublicTestDetailModule module;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException naming the first unset dependency, checking the module
     * before the AppComponent.
     */
    public PublicTestDetailComponent build() {
      if (module == null) {
        throw new IllegalStateException(PublicTestDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPublicTestDetailComponent(this);
    }

    /**
     * Both setters reject null when called and return the builder so the calls can be chained.
     */
    public Builder setModule(PublicTestDetailModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
