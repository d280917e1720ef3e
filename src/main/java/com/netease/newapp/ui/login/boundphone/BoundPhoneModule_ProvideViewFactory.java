/*
 * Dagger factory returning the module's stored view on every get(). A null view becomes a
 * NullPointerException with the message below rather than reaching the presenter.
 */
package com.netease.newapp.ui.login.boundphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoundPhoneModule_ProvideViewFactory implements Factory<BoundPhoneContract.View2> {
    private final BoundPhoneModule module;

    public BoundPhoneModule_ProvideViewFactory(BoundPhoneModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public BoundPhoneContract.View2 get() {
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BoundPhoneContract.View2> create(BoundPhoneModule module) {
        return new BoundPhoneModule_ProvideViewFactory(module);
    }
}
