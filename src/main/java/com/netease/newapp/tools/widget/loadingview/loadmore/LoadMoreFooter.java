/*
 * Footer states of a load-more list; idle, error and reset all fall back to hideAll unless an
 * implementation overrides them.
 */
package com.netease.newapp.tools.widget.loadingview.loadmore;

public interface LoadMoreFooter {

    void hideFoot();

    void showLoading();

    void hideLoading();

    void showNoMore();

    void hideAll();

    default void showIdle() {
        hideAll();
    }

    default void showError() {
        hideAll();
    }

    default void reset() {
        showIdle();
    }
}
