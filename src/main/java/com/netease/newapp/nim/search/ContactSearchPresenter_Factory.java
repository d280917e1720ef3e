/*
 * Builds a new ContactSearchPresenter on every get() by taking a navigator and a repository from
 * the two stored providers. create() is the static entry point the component uses to wire it.
 */
package com.netease.newapp.nim.search;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactSearchPresenter_Factory implements Factory<ContactSearchPresenter> {
  private final Provider<ContactSearchApi.ChatNavigator> navigatorProvider;

  private final Provider<Repository> repositoryProvider;

  public ContactSearchPresenter_Factory(
      Provider<ContactSearchApi.ChatNavigator> navigatorProvider, Provider<Repository> repositoryProvider) {
    // These checks run only when the JVM has assertions enabled. Otherwise a null provider only
    // surfaces later, as a NullPointerException in get().
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ContactSearchPresenter get() {
    return new ContactSearchPresenter(navigatorProvider.get(), repositoryProvider.get());
  }

  public static Factory<ContactSearchPresenter> create(
      Provider<ContactSearchApi.ChatNavigator> navigatorProvider, Provider<Repository> repositoryProvider) {
    return new ContactSearchPresenter_Factory(navigatorProvider, repositoryProvider);
  }
}
