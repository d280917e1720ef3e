/*
 * Holds the search view and the repository given by injection; it defines no behaviour of its own.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class SearchPresenter {
    @Inject
    public SearchPresenter(SearchContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    SearchContract.View2 view;
    Repository repository;
}
