/*
 * Factory that asks AppreciateDetailModule for the view on each get(). The component wraps it in
 * DoubleCheck, so in practice the module is asked once.
 */
package com.netease.newapp.ui.web;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppreciateDetailModule_ProvideViewFactory
        implements Factory<AppreciateDetailContract.AppreciateDetailView> {
    private final AppreciateDetailModule module;

    public AppreciateDetailModule_ProvideViewFactory(AppreciateDetailModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppreciateDetailContract.AppreciateDetailView get() {
        // A module built with a null view makes this throw NullPointerException with the message
        // shown, instead of handing null to the presenter.
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppreciateDetailContract.AppreciateDetailView> create(AppreciateDetailModule module) {
        return new AppreciateDetailModule_ProvideViewFactory(module);
    }
}
