/*
 * Adapts ResetPasswordModule.provideView to Dagger's Factory. Each get() asks the module again,
 * and because the binding is not @Nullable, a null view becomes a NullPointerException with an
 * explanatory message.
 */
package com.netease.newapp.ui.login.resetpwd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResetPasswordModule_ProvideViewFactory
        implements Factory<ResetPasswordContract.View2> {
    private final ResetPasswordModule module;

    public ResetPasswordModule_ProvideViewFactory(ResetPasswordModule module) {
        // The assert runs only when assertions are enabled. Otherwise a null module fails on the
        // first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public ResetPasswordContract.View2 get() {
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ResetPasswordContract.View2> create(ResetPasswordModule module) {
        return new ResetPasswordModule_ProvideViewFactory(module);
    }
}
