/*
 * A FrameLayout that sends each child's drawing through a ViewRevealManager, which can clip that
 * child to a circle before it is drawn.
 */
package com.netease.newapp.common.CircularReveal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {


    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    private ViewRevealManager revealManager = new ViewRevealManager();

    /**
     * Saving before the clip and restoring in finally keeps one child's clip from reaching the
     * siblings drawn after it, even when drawing throws.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            canvas.save();
            revealManager.clipChild(canvas, child);
            return super.drawChild(canvas, child, drawingTime);
        }finally {
            canvas.restore();
        }
    }

    public ViewRevealManager getViewRevealManager() {
        return revealManager;
    }
}
