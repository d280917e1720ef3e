/*
 * Image view that, after MaskImageView draws, paints a small filled triangle centred on its bottom
 * edge in the common_content_bg color. The apex sits 7 dp above the bottom, and the base spans 7.5
 * dp on each side of centre.
 */
package com.netease.newapp.ui.main.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.netease.newapp.R;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.MaskImageView;

public class GameTotalImageView extends MaskImageView {
    private Paint paint;

    private Path path;

    public GameTotalImageView(Context context) {
        this(context, null);
    }

    public GameTotalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTotalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The paint and path are built once here and reused on every draw.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.common_content_bg));

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after super.onDraw puts the triangle over the image.
        super.onDraw(canvas);
        // Required because the path is reused: without reset(), each frame would add another
        // triangle to the old segments.
        path.reset();
        // getWidth() / 2 is integer division, so a 201 px wide view centres at 100. For a 200×100
        // view with dpToPx(7.0)=21 and dpToPx(7.5)=22.5, the apex is at (100, 79) and the base
        // runs from 77.5 to 122.5 along y=100.
        path.moveTo(getWidth() / 2, getHeight() - DensityUtils.dpToPx(7.0));
        path.lineTo(getWidth() / 2 - DensityUtils.dpToPx(7.5), getHeight());
        path.lineTo(getWidth() / 2 + DensityUtils.dpToPx(7.5), getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }

}
