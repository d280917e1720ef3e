/*
 * Image view with rounded top-left and bottom-left corners and a gradient strip along its right
 * edge. When the shadow is enabled, onMeasure widens the view by shadowLength. onDraw squeezes the
 * image horizontally into the remaining left part and paints the gradient in the extra strip. The
 * left corners are cut away with a clip path that onDraw builds lazily and onSizeChanged discards,
 * since the path depends on the height.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.newapp.tools.R;
import com.netease.newapp.tools.util.DensityUtils;

/**
 * 只有左侧圆角，右侧阴影的圆角
 */

public class LeftRoundCornerRightShadowImageView extends MaskImageView {

    private Path clipPath;
    private Path leftUpCornerPath;
    private Path leftDownCornerPath;

    private int startColor;
    private int endColor;
    /**
     * Width in pixels of the right-hand gradient strip; 0 when needShadow is false, which makes
     * the image scale factor in onDraw equal 1.
     */
    private float shadowLength;
    private int cornerWidth;
    private int cornerHeight;
    private GradientDrawable shadowDrawable;

    // 是否需要阴影
    private boolean needShadow;

    public LeftRoundCornerRightShadowImageView(Context context) {
        this(context, null);
    }

    public LeftRoundCornerRightShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRoundCornerRightShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Read on the next measure and draw pass.
     */
    public void setShadowLength(float shadowLength) {
        this.shadowLength = shadowLength;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRoundCornerRightShadowImageView);
        needShadow = typedArray.getBoolean(R.styleable.LeftRoundCornerRightShadowImageView_needShadow, true);
        typedArray.recycle();
        cornerHeight = DensityUtils.dpToPx(4.8);
        cornerWidth = DensityUtils.dpToPx(4.8);
        startColor = getResources().getColor(R.color.common_image_shader_start_color);
        endColor = getResources().getColor(R.color.common_image_shader_end_color);
        if (needShadow) {
            shadowLength = getResources().getDimension(R.dimen.shadowDefaultLength);
        } else {
            shadowLength = 0;
        }
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needShadow) {
            int measuredWidth = getMeasuredWidth();
            // A width measured as 100 px with a 10 px shadow becomes 110 px, leaving the original
            // 100 px for the image.
            setMeasuredDimension((int) (measuredWidth + shadowLength), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) {
            clipPath = new Path();
            // 先把左上装载进去
            leftUpCornerPath = getLeftUpCornerPath();
            leftDownCornerPath = getLeftDownCornerPath();
            clipPath.addPath(leftUpCornerPath);
            clipPath.addPath(leftDownCornerPath);
            clipPath.close();
        }
        // 把提前加载用来切割的路径做切割，并让图片按照给定的区域进行展示
        if (clipPath != null) {
            // DIFFERENCE removes the corner wedges from the clip; the clip is set before save, so
            // it survives restore and also trims the mask and shadow drawn afterwards.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }

        canvas.save();
        // With width 110 and shadowLength 10 the factor is 100/110, so the image and the mask
        // bitmap drawn by MaskImageView land within the left 100 px.
        float fraction = (getWidth() - shadowLength) / getWidth();
        canvas.scale(fraction, 1);
        super.onDraw(canvas);
        canvas.restore();

        // 画阴影
        if (needShadow) {
            // The gradient runs from startColor at the image edge to endColor at the right edge of
            // the view.
            shadowDrawable.setBounds((int) (getWidth() - shadowLength), 0, getWidth(), getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Wedge between the square top-left corner and a quarter ellipse with radii cornerWidth and
     * cornerHeight: down the left edge to the origin, along the top, then arcing from the top of
     * the ellipse back to the left edge.
     */
    private Path getLeftUpCornerPath() {
        Path leftUpCornerPath = new Path();
        leftUpCornerPath.moveTo(0, cornerHeight);
        leftUpCornerPath.lineTo(0, 0);
        leftUpCornerPath.lineTo(cornerWidth, 0);
        leftUpCornerPath.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        leftUpCornerPath.close();
        return leftUpCornerPath;
    }

    /**
     * Same wedge mirrored to the bottom-left corner; it reads getHeight, so it is built only in
     * onDraw, after layout.
     */
    private Path getLeftDownCornerPath() {
        Path leftDownCornerPath = new Path();
        leftDownCornerPath.moveTo(0, getHeight() - cornerHeight);
        leftDownCornerPath.lineTo(0, getHeight());
        leftDownCornerPath.lineTo(cornerWidth, getHeight());
        leftDownCornerPath.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth * 2 + 0, getHeight()), 90, 90);
        leftDownCornerPath.close();
        return leftDownCornerPath;
    }
}
