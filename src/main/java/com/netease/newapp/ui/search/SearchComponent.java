/*
 * Declares the component that injects SearchActivity, taking the repository from AppComponent and
 * the view from SearchModule.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = SearchModule.class)
public interface SearchComponent {

    void inject(SearchActivity activity);
}
