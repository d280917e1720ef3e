/*
 * Gives each pool thread the name "URS_AsyncTask #n", where n counts up from 1 using an atomic
 * counter, so names stay unique even when threads are created concurrently.
 */
package com.netease.loginapi.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    NamedThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "URS_AsyncTask #" + this.counter.getAndIncrement());
    }
}
