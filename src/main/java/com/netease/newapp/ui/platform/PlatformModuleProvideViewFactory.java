/*
 * Adapts PlatformModule.provideView to the factory type dagger.internal.Factory so the component can hand the
 * view to the presenter factory. get, provideView and create all lead to the one module held here,
 * and nothing is cached between calls.
 */
package com.netease.newapp.ui.platform;

public final class PlatformModuleProvideViewFactory implements dagger.internal.Factory<com.netease.newapp.ui.platform.PlatformContract.View2> {
    private final PlatformModule module;

    @Override
    public com.netease.newapp.ui.platform.PlatformContract.View2 get() {
        return provideView();
    }

    public PlatformModuleProvideViewFactory(PlatformModule module) {
        assert module != null;
        this.module = module;
    }

    public com.netease.newapp.ui.platform.PlatformContract.View2 provideView() {
        com.netease.newapp.ui.platform.PlatformContract.View2 provided = module.provideView();
        return dagger.internal.Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<com.netease.newapp.ui.platform.PlatformContract.View2> create(PlatformModule module) {
        return new PlatformModuleProvideViewFactory(module);
    }
}
