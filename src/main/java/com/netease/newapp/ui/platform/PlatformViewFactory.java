/*
 * A factory that exposes PlatformModule2's view binding; each get() asks the module for the view
 * and rejects null.
 */
package com.netease.newapp.ui.platform;

public final class PlatformViewFactory implements dagger.internal.Factory {

    private final PlatformModule2 module;

    @Override
    public Object get() {
        return providePlatformView();
    }

    public PlatformViewFactory(PlatformModule2 module) {
        assert module != null;
        this.module = module;
    }

    public PlatformContract2.PlatformView providePlatformView() {
        // If the module was built with a null view, this throws NullPointerException with the
        // given message.
        return dagger.internal.Preconditions.checkNotNull(module.providePlatformView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<PlatformContract2.PlatformView> create(PlatformModule2 module) {
        return new PlatformViewFactory(module);
    }
}
