/*
 * Holds back a source Observable until a Repository preparation Observable emits. The forced
 * variant is picked when skipCache is true. The emitted string is ignored: each emission only
 * triggers a subscription to the source. If the preparation Observable errors or completes without
 * emitting, the source is never subscribed.
 */
package com.netease.newapp.common.base.callback;

import com.netease.newapp.common.data.Repository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ObservableSwitcher {

    public static <T> Observable<T> switchSource(boolean skipCache, final Observable<T> source) {
        // the fallback precondition is always requested, even when skipCache is set
        Observable<String> fallback = Repository.prepare();
        Observable<String> target = skipCache ? Repository.prepareForced() : fallback;
        // flatMap subscribes to the source once per string the preparation emits. The result ends
        // with the source's items, or with the preparation's error.
        return target.flatMap(new Function<String, ObservableSource<? extends T>>() {
            @Override
            public ObservableSource<? extends T> apply(String s) throws Exception {
                return source;
            }
        });
    }

    public static <T> Observable<T> switchSourceForKey(boolean skipCache, final Observable<T> source, String key) {
        // the fallback precondition is always requested, even when skipCache is set
        Observable<String> fallback = Repository.prepareForKey(key);
        // Same as switchSource, except both preparation variants are scoped to the given key.
        Observable<String> target = skipCache ? Repository.prepareForcedForKey(key) : fallback;
        return target.flatMap(new Function<String, ObservableSource<? extends T>>() {
            @Override
            public ObservableSource<? extends T> apply(String s) throws Exception {
                return source;
            }
        });
    }

}
