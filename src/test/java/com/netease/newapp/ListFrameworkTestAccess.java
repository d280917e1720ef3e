package com.netease.newapp;

import android.support.v7.widget.RecyclerView;

/** A finger's drag and release on a list (what makes the list framework look for the next page). */
final class ListFrameworkTestAccess {
    private ListFrameworkTestAccess() {
    }

    static void drag(RecyclerView list) {
        try {
            java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            m.setAccessible(true);
            m.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            m.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
