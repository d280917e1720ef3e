/*
 * Static front over ObservableSwitcher. Both withCache overloads pass the skipCache flag and the
 * source straight through, and the second one also passes a key.
 */
package com.netease.newapp.common.base;

import com.netease.newapp.common.base.callback.ObservableSwitcher;

import io.reactivex.Observable;

public class RequestCacheHelper {

    public static <T> Observable<T> withCache(boolean skipCache, Observable<T> source) {
        return ObservableSwitcher.switchSource(skipCache, source);
    }

    public static <T> Observable<T> withCache(boolean skipCache, Observable<T> source, String key) {
        return ObservableSwitcher.switchSourceForKey(skipCache, source, key);
    }
}
