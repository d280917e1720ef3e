/*
 * Letter index strip: setFirstCharList copies the letters, and each letter gets a row 1.6 times
 * the text size. The measured height is that many rows plus padding, unless the parent fixes or
 * caps it. A touch is mapped to a row by its y position. Moving onto a new row highlights it and
 * reports it to the listener, and lifting or cancelling clears the highlight.
 */
package com.netease.newapp.tools.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical letter index: draws the given first characters top to bottom and reports the one under the finger.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted row, or -1 when there is none.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp converted to pixels for the current screen density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setFirstCharList(List<String> list) {
        letters.clear();
        if (list != null) {
            letters.addAll(list);
        }
        // Layout is requested because the measured height depends on the number of letters.
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Example: a text size of 22 px gives rows of 35.2 px.
        return paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: 26 letters at 35.2 px give 915 px plus padding; EXACTLY replaces this value and
        // AT_MOST caps it.
        int h = (int) (itemHeight() * letters.size()) + getPaddingTop() + getPaddingBottom();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpec.AT_MOST) {
            h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ih = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6A00") : Color.parseColor("#666666"));
            // The baseline sits three quarters of the way down the row and is centred
            // horizontally, since the text alignment is CENTER.
            canvas.drawText(letters.get(i), getWidth() / 2f, getPaddingTop() + ih * i + ih * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters, touches go to the default handling.
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        // Example: y 100, top padding 12 and rows of 35.2 px give (100 - 12) / 35.2 = 2.5, so
        // index 2.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the highlight does not call the listener; only a change to another
                // valid row does.
                choose = -1;
                invalidate();
                break;
            default:
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(index));
                    }
                    invalidate();
                }
                break;
        }
        // Consumes every event so the rest of the gesture keeps coming to this view.
        return true;
    }
}
