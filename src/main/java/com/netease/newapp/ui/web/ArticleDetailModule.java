/*
 * Dagger module that holds the view given at construction and provides it as the contract's View2
 * for injection.
 */
package com.netease.newapp.ui.web;

import dagger.Module;
import dagger.Provides;

@Module
public class ArticleDetailModule {

    private ArticleDetailContract.View2 view;

    public ArticleDetailModule(ArticleDetailContract.View2 view) {
        this.view = view;
    }

    @Provides
    ArticleDetailContract.View2 provideView() {
        return view;
    }

}
