/*
 * Image view that clips its drawing, including the mask layers from MaskImageView, to a rounded
 * rectangle or an oval inside the padding. The clip path is built lazily in onDraw and discarded
 * whenever the radii, the circle flag or the size change, so the next draw rebuilds it from
 * current values.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.newapp.tools.util.DensityUtils;

/**
 * <pre>
 *     desc   : 圆角图片
 * </pre>
 */
public class RoundCornerImageView extends MaskImageView {

    // 圆角弧度
    private int cornerX;
    /**
     * Vertical radius paired with cornerX, both in pixels and 4.8 dp by default.
     */
    private int cornerY;

    // 是否是圆形, 系统默认是false
    private boolean circle = false;

    // 存取画路径的clip
    private Path clipPath;
    // 画的区域
    private RectF rect;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    public void setCorner(int radius) {
        setCornerRadii(radius, radius);
    }

    /**
     * 横轴和纵轴的半径，即1/4圆角的弧形，在横轴和纵轴上的焦点的长度
     */
    public void setCornerRadii(int cornerX, int cornerY) {
        this.cornerX = cornerX;
        this.cornerY = cornerY;
        // 重新指定画布
        clipPath = null;
    }

    /**
     * In circle mode the oval fills the padded area, so a view that is not square gets an ellipse:
     * 100 by 60 px with no padding gives a 100 by 60 oval.
     */
    public void setCircle(boolean b) {
        circle = b;
        // 重新指定画布
        clipPath = null;
    }

    private void initDefaults() {
        cornerY = DensityUtils.dpToPx(4.8);
        cornerX = DensityUtils.dpToPx(4.8);
        rect = new RectF();
        // 采用居中裁剪图片的形式铺满imageview
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // clip path
        if (clipPath == null) {
            clipPath = new Path();
            // 设置绘画区域
            rect.left = getPaddingLeft();
            rect.top = getPaddingTop();
            rect.right = getWidth() - getPaddingRight();
            rect.bottom = getHeight() - getPaddingBottom();
            if (circle) {
                // 圆形
                clipPath.addOval(rect, Path.Direction.CW);
            } else {
                // 圆角
                clipPath.addRoundRect(rect, cornerX, cornerY, Path.Direction.CW);
            }
            clipPath.close();
        }
        // 把提前加载用来切割的路径做切割，并让图片按照给定的区域进行展示
        if (clipPath != null) {
            // The clip is applied before super.onDraw so that the image and both mask layers are
            // cut to the shape.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
