/*
 * Builds the Dagger graph that injects MainActivity. The builder must receive both a MainModule
 * and an AppComponent before build(), or build throws IllegalStateException naming the missing
 * one. initialize then wires the providers in dependency order: the view from the module, the
 * Repository from the app component, a presenter factory built on both, and a members injector
 * that sets the presenter into the activity. inject simply hands the activity to that injector.
 */
package com.netease.newapp.ui.main;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerMainComponent implements MainComponent {
  private Provider<MainContract.MainView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<MainPresenter> presenterProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerMainComponent(MainComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static MainComponentBuilder builder() {
    return new MainComponentBuilder();
  }

  private void initialize(final MainComponentBuilder builder) {
    // DoubleCheck caches the first result, so every presenter built by this component gets the
    // same view instance.
    this.viewProvider = dagger.internal.DoubleCheck.provider(MainModule_ProvideViewFactory.create(builder.module));
    // Not cached: each get asks the app component again, so any scoping is left to AppComponent.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider = MainPresenterFactory.create(viewProvider, repositoryProvider);
    this.mainActivityMembersInjector = MainActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  public static final class MainComponentBuilder {
    private MainModule module;

    private AppComponent appComponent;

    private MainComponentBuilder() {}

    /**
     * Both setters reject null, so a missing value here means its setter was never called.
     */
    public MainComponent build() {
      if (module == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    public MainComponentBuilder setModule(MainModule module) {
      this.module = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }

    public MainComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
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
      // Throws NullPointerException with this message if the app component returns null, rather
      // than passing null into the presenter.
      return dagger.internal.Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
