package com.netease.newapp.ui.publictest.detailI.typeI;

import dagger.a.c;

public final class PublicTestDetailModuleProvideViewFactory implements c<PublicTestDetailContract.View2> {
    private final PublicTestDetailModule module;

    public PublicTestDetailModuleProvideViewFactory(PublicTestDetailModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PublicTestDetailContract.View2 get() {
        return dagger.a.g.a(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static c<PublicTestDetailContract.View2> create(PublicTestDetailModule module) {
        return new PublicTestDetailModuleProvideViewFactory(module);
    }
}
