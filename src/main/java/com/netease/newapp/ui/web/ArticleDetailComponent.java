/*
 * Dagger component that combines the app graph with this package's module to fill the article
 * fragment's fields.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
        dependencies = AppComponent.class,
        modules = {ArticleDetailModule.class}
)
public interface ArticleDetailComponent {
   void inject(ArticleDetailFragment fragment);
}
