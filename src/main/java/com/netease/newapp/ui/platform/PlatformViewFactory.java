package com.netease.newapp.ui.platform;

public final class PlatformViewFactory implements dagger.a.c {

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
        return dagger.a.g.a(module.providePlatformView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.c<PlatformContract2.PlatformView> create(PlatformModule2 module) {
        return new PlatformViewFactory(module);
    }
}
