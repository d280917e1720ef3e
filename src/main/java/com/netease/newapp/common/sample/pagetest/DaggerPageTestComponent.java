/*
 * Wires PageTestFragment to the application component. The builder must be given an AppComponent;
 * build then sets up a repository provider over it and a members injector that uses that provider.
 * injectFragment hands the fragment to that injector, and the repository is not cached here, so
 * each provider call goes back to AppComponent.getRepository.
 */
package com.netease.newapp.common.sample.pagetest;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPageTestComponent implements PageTestComponent {
  private Provider<Repository> repositoryProvider;

  private MembersInjector<PageTestFragment> pageTestFragmentMembersInjector;

  private DaggerPageTestComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The provider keeps the AppComponent rather than a repository, so the lookup happens at
    // injection time.
    this.repositoryProvider = new RepositoryProvider(builder.commonComponent);
    this.pageTestFragmentMembersInjector = PageTestFragmentMembersInjector.create(repositoryProvider);
  }

  @Override
  public void injectFragment(PageTestFragment fragment) {
    pageTestFragmentMembersInjector.injectMembers(fragment);
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent commonComponent;

    RepositoryProvider(AppComponent commonComponent) {
      this.commonComponent = commonComponent;
    }

    @Override
    public Repository get() {
      // A null repository from the app component becomes a NullPointerException with this message.
      return Preconditions.checkNotNull(commonComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private AppComponent commonComponent;

    private Builder() {}

    public PageTestComponent build() {
      // Building without setCommonComponent fails here with IllegalStateException naming the
      // missing component type.
      if (commonComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPageTestComponent(this);
    }

    public Builder setCommonComponent(AppComponent commonComponent) {
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }
  }
}
