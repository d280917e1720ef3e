/*
 * Dagger factory that supplies View2 by calling the module's provideView on each get.
 * Preconditions.checkNotNull rejects a null result with a NullPointerException.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InviteCodeModule_ProvideViewFactory implements Factory<InviteCodeContract.View2> {
    private final InviteCodeModule module;

    public InviteCodeModule_ProvideViewFactory(InviteCodeModule module) {
        // The assert only runs when assertions are enabled; otherwise a null module fails later,
        // in proxyProvideView.
        assert module != null;
        this.module = module;
    }

    @Override
    public InviteCodeContract.View2 get() {
        return proxyProvideView();
    }

    public static Factory<InviteCodeContract.View2> create(InviteCodeModule module) {
        return new InviteCodeModule_ProvideViewFactory(module);
    }

    public InviteCodeContract.View2 proxyProvideView() {
        return Preconditions.checkNotNull(this.module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
