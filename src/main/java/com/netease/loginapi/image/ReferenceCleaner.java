package com.netease.loginapi.image;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

public abstract class ReferenceCleaner<T> {

    ReferenceQueue<T> mViewRef;
    private Thread mCleanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    Reference<? extends T> ref = mViewRef.remove();
                    if (ref == null) {
                        break;
                    }
                    onRefRemoved(ref);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    public ReferenceCleaner(ReferenceQueue<T> ref) {
        mViewRef = ref;
    }

    public ReferenceQueue<T> getReferenceQueue() {
        return mViewRef;
    }

    public abstract void onRefRemoved(Reference<? extends T> ref);

    public void start() {
        mCleanThread.start();
    }

    public void stop() {
        mCleanThread.interrupt();
    }
}
