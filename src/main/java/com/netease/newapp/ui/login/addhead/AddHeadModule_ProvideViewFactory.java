/*
 * Supplies the View2 binding by asking AddHeadModule on every get call, and rejects a null result
 * from the module.
 */
package com.netease.newapp.ui.login.addhead;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddHeadModule_ProvideViewFactory implements Factory<AddHeadContract.View2> {
    private final AddHeadModule module;

    public AddHeadModule_ProvideViewFactory(AddHeadModule module) {
        // Java assertions are off unless enabled. By default a null module passes here and fails
        // later in get.
        assert module != null;
        this.module = module;
    }

    @Override
    public AddHeadContract.View2 get() {
        return Preconditions.checkNotNull(
                module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AddHeadContract.View2> create(AddHeadModule module) {
        return new AddHeadModule_ProvideViewFactory(module);
    }
}
