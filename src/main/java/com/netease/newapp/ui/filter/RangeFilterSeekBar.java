/*
 * A two-thumb range picker built from the two SeekBars in the filter_seekbar layout, which maps
 * their progress onto an integer range set by the caller. The layout intercepts every touch, picks
 * the thumb under the finger on ACTION_DOWN, and forwards the whole gesture to that SeekBar and to
 * a gesture detector, whose long press collapses the range. When either SeekBar moves, one shared
 * listener reads the ordered pair from getValue and writes a caption into the middle text view.
 * onDraw paints the track and the selected segment between the thumb centres. setRange has to run
 * before values are read or written, because the mapping divides by maxValue - minValue.
 */
package com.netease.newapp.ui.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.newapp.R;

public class RangeFilterSeekBar extends LinearLayout{

    private SeekBar startSeekBar;
    private SeekBar endSeekBar;

    /**
     * Thickness in pixels of the two track bands painted in onDraw.
     */
    private int progressHeight;

    private TextView maxValueView;
    private TextView minValueView;
    private TextView curValueView;

    /**
     * End captions shown under the bar; they are set only through setRange.
     */
    private String minLabel;
    private String maxLabel;

    /**
     * Thumb drawables of the two SeekBars. onTouchEvent uses their bounds for hit testing and
     * onDraw uses them to find the thumb centres, and those bounds follow each SeekBar's progress.
     */
    private Drawable startThumb;
    private Drawable endThumb;

    private Paint paint;

    private int selectedColor;
    private int unselectedColor;

    /**
     * Values for touchState, telling which SeekBar, if any, owns the current gesture.
     */
    private static int touchNone = 0;
    private static int touchStart = 1;
    private static int touchEnd = 2;

    /**
     * Set on an ACTION_DOWN over a thumb and returned to touchNone on ACTION_UP.
     */
    private int touchState = touchNone;

    private GestureDetector gestureDetector;

    /**
     * Builds the caption only when exactly one end sits on a bound; in the other cases that are
     * not the full range, unit is appended to the numbers instead.
     */
    private ValueFormatter formatter;

    private String unit;

    /**
     * Integer bounds that valueToProgress and getValue map onto progress 0..100.
     */
    private int minValue;
    private int maxValue;

    public RangeFilterSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public RangeFilterSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public RangeFilterSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Moves the thumbs to the two extremes. The caption updates through the listener only if a
     * progress actually changes.
     */
    public void reset(){
        startSeekBar.setProgress(0);
        endSeekBar.setProgress(endSeekBar.getMax());
    }

    /**
     * Stores the bounds and end labels, puts the thumbs at the extremes, and then sets the caption
     * to the "all" string directly. Setting it directly keeps the caption right even when no
     * progress changed and the listener stayed silent.
     */
    public void setRange(int min, int max, String minLabel, String maxLabel) {
        this.minValue = min;
        this.maxValue = max;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;

        minValueView.setText(this.minLabel);
        maxValueView.setText(this.maxLabel);

        startSeekBar.setProgress(0);
        endSeekBar.setProgress(endSeekBar.getMax());
        curValueView.setText(getResources().getString(R.string.all));
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Takes {start, end} in range units. A null entry leaves that end open at its extreme, and an
     * array whose length is not 2 is ignored. With range 0..200, {50, null} sets the start to
     * progress 25 and the end to max.
     */
    public void setValue(Integer[] value) {
        if (value == null || value.length != 2) return;
        Integer startValue = value[0];
        Integer endValue = value[1];
        if (startValue != null) {
            startSeekBar.setProgress(valueToProgress(startValue));
        } else {
            startSeekBar.setProgress(0);
        }
        if (endValue != null) {
            endSeekBar.setProgress(valueToProgress(endValue));
        } else {
            endSeekBar.setProgress(endSeekBar.getMax());
        }
    }

    /**
     * Rounded linear map onto 0..100: with range 0..200, a value of 50 gives 50/200*100 = 25.
     * Values outside the range produce progress outside 0..100, which SeekBar.setProgress clamps.
     */
    private int valueToProgress(int value) {
        return Math.round(((float)(value - minValue)) / (maxValue - minValue) * 100);
    }

    /**
     * Maps both progresses back to range units and orders them, since the thumbs can cross. With
     * range 0..200 and progresses 70 and 25, the result is {50, 140}.
     */
    public int[] getValue() {
        int startValue = startSeekBar.getProgress();
        int endValue = endSeekBar.getProgress();
        int[] result = new int[2];
        int sv = Math.round((Math.min(startValue, endValue) / 100f) * (maxValue - minValue) + minValue);
        int ev = Math.round((Math.max(startValue, endValue) / 100f) * (maxValue - minValue) + minValue);
        result[0] = sv;
        result[1] = ev;
        return result;
    }

    /**
     * Shared by both SeekBars. The full range shows the "all" string. When one end sits on a
     * bound, the formatter builds the caption, and if the formatter is missing or returns empty
     * text the old caption stays. Otherwise, range 0..100 with values 20 and 50 and unit "h" shows
     * "20-50h", and equal values show "20h".
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int[] values = getValue();
            if (values[0] == minValue && values[1] == maxValue) {
                curValueView.setText(getResources().getString(R.string.all));
            }
            else if (values[0] == minValue || values[1] == maxValue) {
                if (formatter != null) {
                    String formatValue = formatter.format(values[0], values[1]);
                    if (!TextUtils.isEmpty(formatValue)) {
                        curValueView.setText(formatValue);
                    }
                }
            }
            else {
                if (values[0] != values[1]) {
                    curValueView.setText(values[0] + "-" + values[1] + unit);
                }
                else {
                    curValueView.setText(values[0] + unit);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Inflates the layout into this view and wires both SeekBars to the one listener. Setting a
     * background also makes the framework call onDraw on this ViewGroup, which it otherwise skips.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_seekbar, this, true);
        setOrientation(VERTICAL);
        setBackground(new ColorDrawable(getResources().getColor(R.color.standard_content_bg)));
        progressHeight = getResources().getDimensionPixelOffset(R.dimen.seekbarProgressHeight);
        startSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
        endSeekBar = (SeekBar) view.findViewById(R.id.seekBar2);

        startSeekBar.setOnSeekBarChangeListener(seekBarListener);
        endSeekBar.setOnSeekBarChangeListener(seekBarListener);

        minValueView = (TextView) findViewById(R.id.minValue);
        curValueView = (TextView) findViewById(R.id.curValue);
        maxValueView = (TextView) findViewById(R.id.maxValue);

        startThumb = startSeekBar.getThumb();
        endThumb = endSeekBar.getThumb();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        selectedColor = getResources().getColor(R.color.game_platform_seekSelect_bg);
        unselectedColor = getResources().getColor(R.color.game_platform_unSelect_bg);

        // This detector is fed only while a thumb is held, from onTouchEvent, and onLongPress is
        // the only callback that acts.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press collapses the range onto the thumb being held
                if (touchState == touchStart) {
                    endSeekBar.setProgress(startSeekBar.getProgress());
                    invalidate();
                } else if (touchState == touchEnd) {
                    startSeekBar.setProgress(endSeekBar.getProgress());
                    invalidate();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    /**
     * Because this view takes every event, the SeekBars never receive touches from the framework,
     * and onTouchEvent routes them by hand.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Horizontal span of each thumb in this layout's coordinates: the SeekBar's left edge plus
        // the thumb's left bound, widened by the thumb's intrinsic width.
        int sl = startSeekBar.getLeft() + startThumb.getBounds().left;
        int sr = sl + startThumb.getIntrinsicWidth();
        int el = endSeekBar.getLeft() + endThumb.getBounds().left;
        int er = el + endThumb.getIntrinsicWidth();
        int x = (int) event.getX();

        // The start thumb is tested first, so where the two spans overlap the start SeekBar takes
        // the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (x >= sl && x <= sr) {
                touchState = touchStart;
                timber.log.Timber.d("in mSeekBar1");
                // Stops every ancestor, such as a scrolling container, from taking over the drag
                // once a thumb is grabbed.
                disallowParentIntercept();
            } else if (x >= el && x <= er) {
                touchState = touchEnd;
                timber.log.Timber.d("in mSeekBar2");
                disallowParentIntercept();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The UP event is forwarded here before touchState is cleared, so the owning SeekBar
            // still sees the end of its gesture. The block below then skips the event and it falls
            // through to super.
            if (touchState == touchStart) {
                gestureDetector.onTouchEvent(event);
                startSeekBar.onTouchEvent(event);
                invalidate();
            } else if (touchState == touchEnd) {
                gestureDetector.onTouchEvent(event);
                endSeekBar.onTouchEvent(event);
                invalidate();
            }
            touchState = touchNone;
        }
        // Down and move events of an owned gesture go to the detector and to the matching SeekBar,
        // and that SeekBar's return value becomes this method's result. Touches that never hit a
        // thumb fall through to the LinearLayout default.
        if (touchState == touchStart) {
            gestureDetector.onTouchEvent(event);
            boolean result = startSeekBar.onTouchEvent(event);
            invalidate();
            return result;
        } else if (touchState == touchEnd) {
            gestureDetector.onTouchEvent(event);
            boolean result = endSeekBar.onTouchEvent(event);
            invalidate();
            return result;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Walks the whole parent chain, not just the direct parent.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    RectF selectionRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(unselectedColor);
        // Unselected band: spans the SeekBar's width inset by half a thumb on each side, is
        // progressHeight tall, and is centred at (top + height) / 2 of the start SeekBar.
        selectionRect.left = startSeekBar.getLeft() + startThumb.getIntrinsicWidth() / 2;
        selectionRect.top = (startSeekBar.getTop() + startSeekBar.getHeight()) / 2 - progressHeight / 2;
        selectionRect.right = startSeekBar.getRight() - startThumb.getIntrinsicWidth() / 2;
        selectionRect.bottom = (startSeekBar.getTop() + startSeekBar.getHeight()) / 2 + progressHeight / 2;
        canvas.drawRoundRect(selectionRect, 6, 6, paint);

        // Thumb centres. Taking min and max lets the selected band run left to right even after
        // the thumbs have crossed.
        int x1 = startThumb.getBounds().left + startThumb.getIntrinsicWidth() / 2;
        int x2 = endThumb.getBounds().left + endThumb.getIntrinsicWidth() / 2;
        paint.setColor(selectedColor);
        canvas.drawRect(Math.min(x1, x2), (startSeekBar.getTop() + startSeekBar.getHeight()) / 2 - progressHeight / 2, Math.max(x1, x2), (startSeekBar.getTop() + startSeekBar.getHeight()) / 2 + progressHeight / 2, paint);
        // Children are drawn after onDraw returns, so both bands end up beneath the SeekBars.
        super.onDraw(canvas);
    }

    /**
     * Builds the caption when only one end of the range sits on a bound; it receives the ordered
     * start and end values.
     */
    public interface ValueFormatter {
        String format(int startValue, int endValue);
    }
}
