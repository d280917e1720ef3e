package com.netease.newapp.tools.widget.loadingview.empty;

/**
 * Empty / error state of a list. show, hide, showEmpty and showAbnormal pass on to
 * showView, hideView, showEmptyIcon and showAbnormalIcon for views that implement those names.
 */
public interface EmptyStateView {

    default void show() {
        showView();
    }

    default void hide() {
        hideView();
    }

    void onClick();

    void onRefresh();

    default void showEmpty() {
        showEmptyIcon();
    }

    default void showAbnormal() {
        showAbnormalIcon();
    }

    default void showLoading() {
    }

    default void showView() {
    }

    default void hideView() {
    }

    default void showEmptyIcon() {
    }

    default void showAbnormalIcon() {
    }
}
