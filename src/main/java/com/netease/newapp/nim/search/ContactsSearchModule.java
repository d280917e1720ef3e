/*
 * Module that keeps the ChatNavigator given at construction and returns that same instance each
 * time the graph asks for one.
 */
package com.netease.newapp.nim.search;

import dagger.Module;
import dagger.Provides;

@Module
public class ContactsSearchModule {

    private final ContactSearchApi.ChatNavigator navigator;

    public ContactsSearchModule(ContactSearchApi.ChatNavigator navigator) {
        this.navigator = navigator;
    }

    @Provides
    ContactSearchApi.ChatNavigator provideNavigator() {
        return navigator;
    }
}
