/*
 * Supplies the view by calling the module's provideView on each get and turns a null view into
 * NullPointerException with a message. The component wraps this factory in DoubleCheck, so the
 * module is asked only once per component.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import dagger.internal.Factory;

public final class PublicTestDetailModuleProvideViewFactory implements Factory<PublicTestDetailContract.View2> {
    private final PublicTestDetailModule module;

    public PublicTestDetailModuleProvideViewFactory(PublicTestDetailModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PublicTestDetailContract.View2 get() {
        return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PublicTestDetailContract.View2> create(PublicTestDetailModule module) {
        return new PublicTestDetailModuleProvideViewFactory(module);
    }
}
