/*
 * Wires the contact-search graph. The Builder collects a ContactsSearchModule and an AppComponent,
 * and build() requires both. initialize() then chains the providers: navigator from the module,
 * repository from the AppComponent, presenter from those two, and fragment injector from the
 * presenter. inject() fills a fragment's presenter through that chain. The order inside initialize
 * matters, because each later provider captures the ones created before it.
 */
package com.netease.newapp.nim.search;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactsSearchComponent implements ContactsSearchComponent {
  private Provider<ContactSearchApi.ChatNavigator> navigatorProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<ContactSearchPresenter> presenterProvider;

  private MembersInjector<ContactsSearchResultFragment> contactsSearchResultFragmentMembersInjector;

  private DaggerContactsSearchComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first navigator, so every presenter this component makes shares one
    // navigator. The presenter provider is not cached, so each injection gets a new presenter.
    this.navigatorProvider =
        DoubleCheck.provider(
            ContactsSearchNavigatorModule_ProvideNavigatorFactory.create(
                builder.contactsSearchModule));

    this.repositoryProvider = new RepositoryProvider(builder.commonComponent);

    this.presenterProvider =
        ContactSearchPresenter_Factory.create(navigatorProvider, repositoryProvider);

    this.contactsSearchResultFragmentMembersInjector =
        ContactsSearchResultFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(ContactsSearchResultFragment fragment) {
    contactsSearchResultFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ContactsSearchModule contactsSearchModule;

    private AppComponent commonComponent;

    private Builder() {}

    /**
     * Both dependencies are mandatory. A missing one throws IllegalStateException naming the unset
     * type, instead of failing later inside a provider.
     */
    public ContactsSearchComponent build() {
      if (contactsSearchModule == null) {
        throw new IllegalStateException(
            ContactsSearchModule.class.getCanonicalName() + " must be set");
      }
      if (commonComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerContactsSearchComponent(this);
    }

    public Builder setContactsSearchModule(ContactsSearchModule contactsSearchModule) {
      this.contactsSearchModule = Preconditions.checkNotNull(contactsSearchModule);
      return this;
    }

    public Builder setCommonComponent(AppComponent commonComponent) {
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent repositoryComponent;

    RepositoryProvider(AppComponent repositoryComponent) {
      this.repositoryComponent = repositoryComponent;
    }

    @Override
    public Repository get() {
      // The repository is fetched from the AppComponent on every get(). A null result is turned
      // into an immediate NullPointerException carrying this message.
      return Preconditions.checkNotNull(
          repositoryComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
