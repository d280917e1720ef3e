package com.netease.newapp.common.base.callback;

import com.netease.newapp.common.data.Repository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ObservableSwitcher {

    public static <T> Observable<T> switchSource(boolean skipCache, final Observable<T> source) {
        // the fallback precondition is always requested, even when skipCache is set
        Observable<String> fallback = Repository.prepare();
        Function<String, ObservableSource<? extends T>> read = new Function<String, ObservableSource<? extends T>>() {
            @Override
            public ObservableSource<? extends T> apply(String s) throws Exception {
                return source;
            }
        };
        Observable<T> remote = Repository.prepareForced().flatMap(read);
        // without skipCache the cached copy (if any) comes first, then the network one
        return skipCache ? remote : Observable.concat(fallback.flatMap(read).onErrorResumeNext(Observable.<T>empty()), remote);
    }

    public static <T> Observable<T> switchSourceForKey(boolean skipCache, final Observable<T> source, String key) {
        // the fallback precondition is always requested, even when skipCache is set
        Observable<String> fallback = Repository.prepareForKey(key);
        Function<String, ObservableSource<? extends T>> read = new Function<String, ObservableSource<? extends T>>() {
            @Override
            public ObservableSource<? extends T> apply(String s) throws Exception {
                return source;
            }
        };
        Observable<T> remote = Repository.prepareForcedForKey(key).flatMap(read);
        // without skipCache the cached copy (if any) comes first, then the network one
        return skipCache ? remote : Observable.concat(fallback.flatMap(read).onErrorResumeNext(Observable.<T>empty()), remote);
    }

}
