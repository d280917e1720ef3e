package com.netease.newapp.common.image;

import dagger.a.c;

public final class ImageLoaderFactory implements c<ImageLoader3> {
    private static final ImageLoaderFactory instance = new ImageLoaderFactory();

    @Override
    public ImageLoader3 get() {
        return newInstance();
    }

    public ImageLoader3 newInstance() {
        return new ImageLoader3();
    }

    public static c<ImageLoader3> create() {
        return instance;
    }
}
