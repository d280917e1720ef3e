/*
 * Implements SmsCodeComponent by wiring providers by hand. The Builder must get both a
 * SmsCodeModule and an AppComponent before build. The constructor then links a cached view
 * provider, a repository provider that reads from AppComponent, and a presenter factory fed by
 * both. The members injector built last wraps that factory, so each inject call creates one new
 * SmsCodePresenter and stores it in the fragment, while the view it gets is the single instance
 * held by the module.
 */
package com.netease.newapp.ui.login.sms;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsCodeComponentImpl implements SmsCodeComponent {
  private Provider<SmsCodeContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<SmsCodePresenter> presenterProvider;

  private MembersInjector<SmsCodeFragment> membersInjector;

  private SmsCodeComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so the module's provideView is asked only once and
    // every later presenter gets that same view.
    this.viewProvider =
        dagger.internal.DoubleCheck.provider(SmsCodeModule_ProvideViewFactory.create(builder.module));

    // Not cached: each get goes back to AppComponent.repository().
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    this.presenterProvider =
        SmsCodePresenter_Factory.create(viewProvider, repositoryProvider);

    this.membersInjector =
        SmsCodeFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(SmsCodeFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SmsCodeModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts are required. A missing one fails here with IllegalStateException naming its
     * class, rather than later inside a provider.
     */
    public SmsCodeComponent build() {
      if (module == null) {
        throw new IllegalStateException(SmsCodeModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SmsCodeComponentImpl(this);
    }

    public Builder module(SmsCodeModule module) {
      this.module = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    @Override
    public Repository get() {
      return getRepository();
    }

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    public Repository getRepository() {
      // A null repository from AppComponent fails here with NullPointerException instead of
      // reaching the presenter.
      return dagger.internal.Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
