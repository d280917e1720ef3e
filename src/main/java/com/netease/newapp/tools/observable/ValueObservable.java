/*
 * Single-subscriber Observable whose value is pushed in later through emit, which delivers one
 * item and then completes the stream.
 */
package com.netease.newapp.tools.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;

public class ValueObservable<T> extends Observable<T> {

    private Observer<? super T> observer;
    private Disposable disposable;

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        this.observer = observer;
        disposable = new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                // 没有需要释放的资源
            }
        };
        observer.onSubscribe(disposable);
    }

    /**
     * Must follow a subscription, since observer and disposable are set only in subscribeActual;
     * once the subscriber has disposed, the value is dropped.
     */
    public void emit(T t) {
        if (!disposable.isDisposed()) {
            observer.onNext(t);
            observer.onComplete();
        }
    }
}
