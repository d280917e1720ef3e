/*
 * Fills the presenter field of a ContactsSearchResultFragment from a presenter provider, so each
 * injectMembers call assigns whatever instance the provider returns at that moment.
 */
package com.netease.newapp.nim.search;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsSearchResultFragment_MembersInjector
    implements MembersInjector<ContactsSearchResultFragment> {
  private final Provider<ContactSearchPresenter> presenterProvider;

  public ContactsSearchResultFragment_MembersInjector(
      Provider<ContactSearchPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContactsSearchResultFragment> create(
      Provider<ContactSearchPresenter> presenterProvider) {
    return new ContactsSearchResultFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContactsSearchResultFragment instance) {
    // A null fragment is rejected here with an explicit message instead of failing on the field
    // assignment below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
