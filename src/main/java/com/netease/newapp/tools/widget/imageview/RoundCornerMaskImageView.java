/*
 * Image view with transparent rounded corners, or an elliptical shape in circle mode, made by
 * masking rather than clipping. draw renders the whole view, with background, image and
 * MaskImageView's mask, into an offscreen bitmap, erases the four corner wedges with a DST_OUT
 * paint and copies the result onto the real canvas. onMeasure can size the view from a configured
 * image width and height, and an optional listener hears whether each newly set bitmap or drawable
 * is empty.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.newapp.tools.R;
import com.netease.newapp.tools.util.DensityUtils;

/**
 * <pre>
 *     desc   : 圆角蒙层imageview
 * </pre>
 */
public class RoundCornerMaskImageView extends MaskImageView {

    /**
     * Corner radii in pixels, 4.8 dp by default; circle mode replaces them only for the length of
     * one draw.
     */
    private int cornerX;
    private int cornerY;
    private Paint maskPaint;
    private Paint bitmapPaint;

    private Bitmap imageBitmap;
    private ImageChangeListener imageChangeListener;

    /**
     * Configured image dimensions used only as an aspect ratio in onMeasure; an imageWidth of 0
     * leaves measuring to the superclass.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Set on every measure to record whether the width (true) or the height (false) drives the
     * aspect-ratio sizing.
     */
    private boolean exactWidth = false;

    private boolean circle = false;

    public RoundCornerMaskImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundCornerMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundCornerMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerMaskImageView);
        circle = typedArray.getBoolean(R.styleable.RoundCornerMaskImageView_isCircle, false);
        setScaleType(ScaleType.CENTER_CROP);
        cornerY = DensityUtils.dpToPx(4.8);
        cornerX = DensityUtils.dpToPx(4.8);
        // With DST_OUT the destination keeps only what the source's alpha does not cover, so each
        // opaque wedge drawn with this paint leaves fully transparent pixels in the offscreen
        // bitmap.
        maskPaint = new Paint();
        // 需要透明的话，背景需要设一个颜色
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // 关键 -- DST_OUT,取相交并且集合舍去
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // No transfer mode, so the finished bitmap is composited normally and the erased corners
        // show whatever lies behind the view.
        bitmapPaint.setXfermode(null);
        typedArray.recycle();
    }


    public void setCornerRadii(int cornerX, int cornerY) {
        this.cornerX = cornerX;
        this.cornerY = cornerY;
    }


    @Override
    public void draw(Canvas canvas) {
        // 能够在布局预览的屏幕展示这个类
        if(isInEditMode()){
            super.draw(canvas);
        }
        // 先创建一个透明的背景
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Bitmap.createBitmap rejects a zero or negative size, so nothing is drawn before the
            // view has been laid out.
            return;
        }
        Bitmap canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The offscreen canvas receives the full super.draw pass, so background, image and mask
        // are all cut by the same corner wedges.
        Canvas imageCanvas = new Canvas(canvasBitmap);
        // 绘制背景和前景
        super.draw(imageCanvas);
        // 用遮罩挖掉四个角
        int savedCornerX = cornerX;
        int savedCornerY = cornerY;
        // A 200 by 100 px view gets radii 100 and 50, so the four wedges together leave a 200 by
        // 100 ellipse.
        if (circle) {
            cornerX = getWidth() / 2;
            cornerY = getHeight() / 2;
        }
        drawTopLeftCorner(imageCanvas);
        drawTopRightCorner(imageCanvas);
        drawBottomLeftCorner(imageCanvas);
        drawBottomRightCorner(imageCanvas);
        // Restores the configured radii so that circle mode does not overwrite them.
        cornerX = savedCornerX;
        cornerY = savedCornerY;
        // 绘制到画布上
        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
        // A new ARGB_8888 bitmap is allocated for each frame and recycled right after it has been
        // drawn.
        canvasBitmap.recycle();
    }

    /**
     * The wedge runs from the left edge up to the corner, along the top edge, then arcs from the
     * ellipse's top point back to the left edge; each arc starts where the preceding line ends, so
     * arcTo adds no joining segment.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path leftUpCornerPath = new Path();
        leftUpCornerPath.moveTo(0, cornerY);
        leftUpCornerPath.lineTo(0, 0);
        leftUpCornerPath.lineTo(cornerX, 0);
        leftUpCornerPath.arcTo(new RectF(0, 0, cornerX * 2, cornerY * 2), -90, -90);
        leftUpCornerPath.close();
        canvas.drawPath(leftUpCornerPath, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path leftDownCornerPath = new Path();
        leftDownCornerPath.moveTo(0, getHeight() - cornerY);
        leftDownCornerPath.lineTo(0, getHeight());
        leftDownCornerPath.lineTo(cornerX, getHeight());
        leftDownCornerPath.arcTo(new RectF(0, getHeight() - cornerY * 2, cornerX * 2 + 0, getHeight()), 90, 90);
        leftDownCornerPath.close();
        canvas.drawPath(leftDownCornerPath, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path rightDownCornerPath = new Path();
        rightDownCornerPath.moveTo(getWidth() - cornerX, getHeight());
        rightDownCornerPath.lineTo(getWidth(), getHeight());
        rightDownCornerPath.lineTo(getWidth(), getHeight() - cornerY);
        // Starting at 0 degrees, the right point, and sweeping 90 degrees clockwise, the arc runs
        // from the right edge to the bottom edge and closes the bottom-right wedge.
        rightDownCornerPath.arcTo(new RectF(getWidth() - cornerX * 2, getHeight() - cornerY * 2, getWidth(), getHeight()), 0, 90);
        rightDownCornerPath.close();
        canvas.drawPath(rightDownCornerPath, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path RightUpCornerPath = new Path();
        RightUpCornerPath.moveTo(getWidth(), cornerY);
        RightUpCornerPath.lineTo(getWidth(), 0);
        RightUpCornerPath.lineTo(getWidth() - cornerX, 0);
        // The arc sweeps clockwise from the top point at -90 degrees to the right point, ending
        // where the wedge began.
        RightUpCornerPath.arcTo(new RectF(getWidth() - cornerX * 2, 0, getWidth(), cornerY * 2 + 0), -90, 90);
        RightUpCornerPath.close();
        canvas.drawPath(RightUpCornerPath, maskPaint);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageBitmap = bm;
        // The listener is told only after the superclass has applied the image, and receives true
        // for a null bitmap.
        super.setImageBitmap(imageBitmap);

        if (imageChangeListener != null) {
            imageChangeListener.onImageEmptyChanged(imageBitmap == null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (imageChangeListener != null) {
            imageChangeListener.onImageEmptyChanged(drawable == null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public ImageChangeListener getImageChangeListener() {
        return imageChangeListener;
    }

    public void setImageChangeListener(ImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    public void setImageWidth(int configWidth) {
        this.imageWidth = configWidth;
    }

    public void setImageHeight(int configHeight) {
        this.imageHeight = configHeight;
    }

    /**
     * 设置了图片宽度时，按图片的宽高比测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            exactWidth = true;
        } else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            exactWidth = false;
        } else {
            // The mode check runs before the imageWidth check, so this throws even when default
            // measuring would be used.
            throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
        }

        if (imageWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (exactWidth) {
                int viewWidth = widthSize;
                // Integer math: a 400 by 300 image with widthSize 200 gives height 150; a height
                // limit of 100 caps it, and the width becomes 400 * 100 / 300 = 133.
                int viewHeight = viewWidth * imageHeight / imageWidth;
                if (heightSize > 0 && viewHeight > heightSize) {
                    viewHeight = heightSize;
                    viewWidth = viewHeight * imageWidth / imageHeight;
                }
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                setMeasuredDimension(viewWidth, viewHeight);
            } else {
                int layoutPadding = 0;
                // Only the grandparent's vertical padding is subtracted, and only from the height:
                // heightSize 300, a 400 by 300 image and padding 10 + 10 give 400 by 280.
                if (getParent() != null && getParent().getParent() instanceof RelativeLayout) {
                    layoutPadding += ((RelativeLayout) getParent().getParent()).getPaddingTop();
                    layoutPadding += ((RelativeLayout) getParent().getParent()).getPaddingBottom();
                }
                int viewHeight = heightSize;
                int viewWidth = imageWidth * viewHeight / imageHeight;
                setMeasuredDimension(viewWidth, viewHeight - layoutPadding);
            }
        }
    }

    /**
     * Receives true when the view's new image is null and false otherwise.
     */
    public interface ImageChangeListener {
        void onImageEmptyChanged(boolean empty);
    }
}
