package com.netease.loginapi.image.cache;

import java.util.Collection;

/**
 * Bitmap Cache interface definition.
 *
 * @param <K> the key of cache entry
 * @param <V> the value of the cache entry
 */
public interface BitmapCache<K, V> {
	long cacheSize();
	void clear();
	int count();
	V get(Object key);
	Collection<K> keys();
	boolean put(K key, V val);
	V remove(Object key);
}
