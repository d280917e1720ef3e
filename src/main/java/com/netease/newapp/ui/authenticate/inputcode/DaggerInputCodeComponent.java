/*
 * Builds the object graph for the code-entry screen. The builder demands an InputCodeModule and an
 * AppComponent. initialize chains the view from the module and the Repository from AppComponent
 * into a presenter factory, and inject assigns a presenter to the activity's field. No presenter
 * is created until inject asks the providers for one.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInputCodeComponent implements InputCodeComponent {
  private Provider<InputCodeContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<InputCodePresenter> presenterProvider;

  private MembersInjector<InputCodeActivity> inputCodeActivityMembersInjector;

  /**
   * Only reachable through Builder.build, which has already checked both inputs.
   */
  private DaggerInputCodeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the presenter factory needs the view and repository providers, and the
   * injector needs the presenter factory.
   */
  private void initialize(final Builder builder) {

    this.viewProvider =
        dagger.internal.DoubleCheck.provider(InputCodeModule_ProvideViewFactory.create(builder.module));

    // Asks the AppComponent for the Repository on every get instead of keeping one.
    this.repositoryProvider = new RepositoryProvider(builder.dependencies);

    // Not wrapped like the view provider, so each get builds a new InputCodePresenter.
    this.presenterProvider =
        InputCodePresenter_Factory.create(viewProvider, repositoryProvider);

    this.inputCodeActivityMembersInjector =
        InputCodeActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(InputCodeActivity target) {
    inputCodeActivityMembersInjector.injectMembers(target);
  }

  public static final class Builder {
    private InputCodeModule module;

    private AppComponent dependencies;

    private Builder() {}

    public Builder setModule(InputCodeModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * Both setters reject null, so a missing value here means its setter was never called. build
     * then fails with an IllegalStateException naming the type.
     */
    public InputCodeComponent build() {
      if (module == null) {
        throw new IllegalStateException(InputCodeModule.class.getCanonicalName() + " must be set");
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerInputCodeComponent(this);
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null Repository from AppComponent fails here with a NullPointerException and never
      // reaches the presenter.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
