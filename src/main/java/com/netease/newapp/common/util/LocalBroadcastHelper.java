/*
 * Sends objects as JSON inside broadcast intents and registers receivers whose lifetime follows an
 * RxLifecycle transformer. Each receiver checks the action, turns the "CONTENT" extra back into T
 * with the given TypeToken and passes it to the callback. Registration happens when a one-item
 * Observable emits through the transformer. The completion that the transformer delivers at its
 * lifecycle event unregisters the receiver.
 */
package com.netease.newapp.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.tools.json.JsonUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import timber.log.Timber;

public class LocalBroadcastHelper {

    public static <T> void sendLocalBroadcast(String action,T t) {
        // The payload travels as a JSON string under the "CONTENT" extra, which both receiver
        // variants read back.
        Intent intent = new Intent(action);
        intent.putExtra("CONTENT", JsonUtils.toJson(t));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Registers with the given context, so this receiver gets context-level broadcasts, not ones
     * sent through sendLocalBroadcast's LocalBroadcastManager.
     */
    public static <T> void registerReceiver(Context context, LifecycleTransformer lifecycle, final String action, final BroadcastCallback<T> callback, TypeToken<T> tTypeToken) {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), action)) {
                    String json = (intent.getStringExtra("CONTENT"));
                    T data = null;

                    // With an empty extra or a null TypeToken, the callback still runs, with null
                    // data.
                    if (!TextUtils.isEmpty(json) && tTypeToken != null) {
                        data = JsonUtils.fromJson(json, tTypeToken);
                        callback.onBroadcast(intent, data);
                    } else{
                        callback.onBroadcast(intent, data);

                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(action);

        // The source emits once and never completes on its own. The completion handler therefore
        // unregisters only when the lifecycle transformer ends the stream. Errors are swallowed.
        Observable.create((ObservableEmitter<String> e)-> {
            e.onNext("");
        }).compose(lifecycle).subscribe(
                s -> {
                    Timber.d(action + "registered");
                    context.registerReceiver(br, intentFilter);
                },
                        throwable -> throwable.toString(),
                       ()-> {
                            Timber.d(action + "unregistered");
                           context.unregisterReceiver(br);
                        }
        );
    }

    /**
     * Same flow as registerReceiver, but through the app-wide LocalBroadcastManager, which matches
     * what sendLocalBroadcast sends.
     */
    public static <T> void registerLocalReceiver(LifecycleTransformer lifecycle, final String action, final BroadcastCallback<T> callback, TypeToken<T> tTypeToken) {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), action)) {
                    String json = (intent.getStringExtra("CONTENT"));
                    T data = null;

                    if (!TextUtils.isEmpty(json) && tTypeToken != null) {
                        data = JsonUtils.fromJson(json, tTypeToken);
                        callback.onBroadcast(intent, data);
                    } else{
                        callback.onBroadcast(intent, data);

                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(action);

        Observable.create((ObservableEmitter<String> e)-> {
            e.onNext("");
        }).compose(lifecycle).subscribe(
                s -> {
                    Timber.d(action + "registered");
                    LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(br, intentFilter);
                },
                throwable -> {throwable.toString();},
                ()-> {
                    Timber.d(action + "unregistered");
                    LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(br);
                }
        );
    }

    /**
     * The context must implement LifecycleProvider<ActivityEvent>, or the cast throws
     * ClassCastException; the receiver is removed at the activity's DESTROY event.
     */
    public static <T> void registerLocalReceiver(Context context, final String action, final BroadcastCallback<T> callback, TypeToken<T> tTypeToken) {
        registerLocalReceiver(((LifecycleProvider<ActivityEvent>) context).bindUntilEvent(ActivityEvent.DESTROY), action, callback, tTypeToken);
    }

    /**
     * Receives the raw intent and the decoded payload, which may be null.
     */
    public interface BroadcastCallback<T> {
        void onBroadcast(Intent intent, T t);
    }
}
