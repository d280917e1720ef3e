/*
 * Keeps circular clip state per view and applies it while a parent draws its children;
 * RevealFrameLayout calls clipChild for every child. A CircularRevealState holds the target,
 * centre, radius, clip op and an enabled flag. REVEAL_PROPERTY exposes the radius as an animatable
 * float, so a radius change invalidates the target and the next draw clips again.
 */
package com.netease.newapp.common.CircularReveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ViewRevealManager {


    public static final RevealProperty REVEAL_PROPERTY = new RevealProperty();


    private static final class RevealProperty extends Property<CircularRevealState,Float> {

        RevealProperty() {
            super(Float.class, "supportCircularReveal");
        }

        @Override
        public Float get(CircularRevealState object) {
            return getRadius(object);
        }

        @Override
        public void set(CircularRevealState object, Float value) {
            applyRadius(object,value);
        }

        /**
         * Invalidating after the radius is set is what makes each animated value show on screen;
         * without it, the clip would change only on some later, unrelated redraw.
         */
        public void applyRadius(CircularRevealState state,Float radius) {
            state.setRadius(radius);
            state.getTarget().invalidate();

        }

        public Float getRadius(CircularRevealState state) {
            return state.getRadius();
        }
    }

    public static final class CircularRevealState {

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }


        View target;
        Path clipPath;
        Region.Op clipOp;

        int centerX;
        int centerY;
        float radius;
        boolean enabled;


        private static final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public View getTarget() {
            return target;
        }

        static {
            highlightPaint.setColor(Color.GREEN);
            highlightPaint.setStyle(Paint.Style.FILL);
            highlightPaint.setStrokeWidth(2);
        }

        /**
         * Clips only when the child being drawn is this state's target and the state is enabled,
         * and returns true only then. The centre is offset by the target's x and y because the
         * canvas uses the parent's coordinates: a target at x 100 with centerX 40 gets a circle
         * centred at 140.
         */
        boolean clip(Canvas canvas,View target) {
            boolean translated = false;
            if (target == this.target && enabled){

                clipPath.reset();
                clipPath.addCircle(target.getX() + centerX, target.getY() + centerY, radius, Path.Direction.CW);

                canvas.clipPath(clipPath,clipOp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    target.invalidateOutline();

                translated = true;
            }

            return translated;
        }
    }

    private Map<View,CircularRevealState> revealStates = new HashMap<>();

    public boolean clipChild(Canvas canvas,View child) {
        boolean result = false;
        // A child with no registered state gets false back and is drawn unclipped.
        CircularRevealState state = revealStates.get(child);
        if (state != null)
            result = state.clip(canvas, child);

        return result;
    }

}
