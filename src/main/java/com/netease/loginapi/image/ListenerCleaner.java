/*
 * Handles references enqueued on the reader's queue: a ListenerReference whose listener was
 * collected is removed from the reader's list, while other references are ignored.
 */
package com.netease.loginapi.image;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

class ListenerCleaner extends ReferenceCleaner<Object>{

    final ImageReader reader;

    ListenerCleaner(ImageReader reader, ReferenceQueue queue) {
        super(queue);
        this.reader = reader;
    }

    @Override
    public void onRefRemoved(Reference<? extends Object> ref) {
        if(ref instanceof ImageReader.ListenerReference) {
            ImageReader.print("#BR, ListenerReference被回收:" + reader.sListeners.size());
            // Matches by identity, since a cleared reference's equals falls back to Object.equals.
            reader.sListeners.remove(ref);
            ImageReader.print("#AR, ListenerReference被回收:" + reader.sListeners.size());
        }
    }
}
