/*
 * Dagger component that injects SearchFragment, using AppComponent dependencies and the
 * SearchModule2 callback.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = SearchModule2.class)
public interface SearchComponent2 {
    void inject(SearchFragment fragment);
}
