/*
 * Dagger factory whose single shared instance builds a new ImageLoader3 on every get call.
 */
package com.netease.newapp.common.image;

import dagger.internal.Factory;

public final class ImageLoaderFactory implements Factory<ImageLoader3> {
    private static final ImageLoaderFactory instance = new ImageLoaderFactory();

    @Override
    public ImageLoader3 get() {
        return newInstance();
    }

    public ImageLoader3 newInstance() {
        return new ImageLoader3();
    }

    public static Factory<ImageLoader3> create() {
        return instance;
    }
}
