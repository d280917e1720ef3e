/*
 * Factory that gets the ChatNavigator from ContactsSearchModule on every get() call and throws a
 * NullPointerException with the message shown if the module returns null.
 */
package com.netease.newapp.nim.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactsSearchNavigatorModule_ProvideNavigatorFactory implements Factory<ContactSearchApi.ChatNavigator> {
  private final ContactsSearchModule module;

  public ContactsSearchNavigatorModule_ProvideNavigatorFactory(ContactsSearchModule module) {
    // The assert runs only when assertions are enabled, so otherwise a null module is not stopped
    // here.
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactSearchApi.ChatNavigator get() {
    return Preconditions.checkNotNull(
        module.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactSearchApi.ChatNavigator> create(ContactsSearchModule module) {
    return new ContactsSearchNavigatorModule_ProvideNavigatorFactory(module);
  }
}
