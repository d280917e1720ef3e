/*
 * Bitmap memory cache keyed by K that adds a check for whether a key is cached.
 */
package com.netease.loginapi.image.cache.memory;

import android.graphics.Bitmap;

import com.netease.loginapi.image.cache.BitmapCache;

public interface BitmapMemoryCache<K> extends BitmapCache<K, Bitmap> {

    /**
     * 是否存在指定的缓存图片。
     */
    boolean contains(K key);

}
