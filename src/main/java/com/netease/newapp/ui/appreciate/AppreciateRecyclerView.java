/*
 * A RecyclerView that tells an optional listener whenever a touch gesture starts, before the list
 * decides whether to intercept it, and leaves all other touch handling to RecyclerView.
 */
package com.netease.newapp.ui.appreciate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppreciateRecyclerView extends RecyclerView {

    private TouchListener listener;

    public void setListener(TouchListener mlistener) {
        this.listener = mlistener;
    }

    public interface TouchListener {
        void onTouchDown();
    }

    public AppreciateRecyclerView(Context context) {
        super(context);
    }

    public AppreciateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppreciateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is reported, so the callback fires once at the start of each gesture;
        // with no listener set, nothing is reported.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouchDown();
        }
        // The interception result is left unchanged, so the callback only observes the gesture.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
