/*
 * Dagger component that uses the app component and ContactsSearchModule to inject the contact
 * search fragment.
 */
package com.netease.newapp.nim.search;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ContactsSearchModule.class)
public interface ContactsSearchComponent {
    void inject(ContactsSearchResultFragment fragment);
}
