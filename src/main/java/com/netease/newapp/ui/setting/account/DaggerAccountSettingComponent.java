/*
 * Wires the account settings screen. The builder collects an AccountSettingModule and the
 * AppComponent, and build() creates the component. The component chains the view and repository
 * providers into the presenter factory, and that factory into the activity's members injector.
 * inject() then sets the activity's presenter field. The repository is fetched from the parent
 * AppComponent each time it is requested.
 */
package com.netease.newapp.ui.setting.account;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAccountSettingComponent implements AccountSettingComponent {
  private Provider<AccountContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<AccountSettingPresenter> presenterProvider;

  private MembersInjector<AccountSettingActivity> accountSettingActivityMembersInjector;

  private DaggerAccountSettingComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from the ones created before it. presenterProvider must
   * therefore follow viewProvider and repositoryProvider, and the members injector must come last.
   */
  private void initialize(final Builder builder) {
    this.viewProvider =
        dagger.internal.DoubleCheck.provider(AccountSettingModule_ProvideViewFactory.create(builder.accountModule));
    this.repositoryProvider =
        new RepositoryProvider(builder.appComponent);
    this.presenterProvider =
        AccountSettingPresenter_Factory.create(viewProvider, repositoryProvider);
    this.accountSettingActivityMembersInjector =
        AccountSettingActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(AccountSettingActivity accountSettingActivity) {
    accountSettingActivityMembersInjector.injectMembers(accountSettingActivity);
  }

  public static final class Builder {
    private AccountSettingModule accountModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both dependencies are required. A missing one throws IllegalStateException naming the unset
     * type, before any provider is created.
     */
    public AccountSettingComponent build() {
      if (accountModule == null) {
        throw new IllegalStateException(AccountSettingModule.class.getCanonicalName()
            + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAccountSettingComponent(this);
    }

    public Builder accountModule(AccountSettingModule accountModule) {
      // checkNotNull rejects a null argument here, so build() sees null only for a setter that was
      // never called.
      this.accountModule = Preconditions.checkNotNull(accountModule);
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
      // A null repository from AppComponent throws here on each get() instead of reaching the
      // presenter.
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
