/*
 * Full-size view that draws one filled circle at its centre, using the radius field and the color
 * given to setInnerBgColor. Its setters only store values.
 */
package com.netease.newapp.ui.main.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChangeThemeAnimation extends View {
    private Paint paint;
    private int innerBgColor;
    private int radius;
    private long duration;
    private AnimationListener animationListener;

    public ChangeThemeAnimation(Context context) {
        super(context);

        initView();
    }

    public ChangeThemeAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Asks the parent for MATCH_PARENT in both directions, so the circle is centred on the
        // whole parent area.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Updates the paint as well as the field, and calls no invalidate, so the new color shows at
     * the next draw.
     */
    public void setInnerBgColor(int innerBgColor) {
        this.innerBgColor = innerBgColor;
        paint.setColor(this.innerBgColor);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division of width and height, so odd sizes round down by half a
        // pixel.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public interface AnimationListener {

    }
}
