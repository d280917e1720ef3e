/*
 * Image view that, after drawing its image, can fill the view with a mask color and stretch a mask
 * bitmap over it; both layers are optional and can be used together.
 */
package com.netease.newapp.tools.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

/**
 * <pre>
 *     desc   : 带图片蒙层的imageview
 * </pre>
 */
public class MaskImageView extends ProportionImageView {

    // 蒙层的颜色
    private int maskColor;
    // 蒙层的背景
    private Bitmap maskBitmap;


    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        // Falls back to a color resource when the attribute is absent; a color of 0 turns the
        // color layer off in onDraw.
        maskColor = ta.getColor(R.styleable.MaskImageView_maskColor, context.getResources().getColor(R.color.common_default_image_mask_color));
        // 颜色和图片不冲突，都支持
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = getWidth();
        options.outHeight = getHeight();
        // With no maskBitmap attribute the resource id falls back to 0; onDraw draws the bitmap
        // layer only when decoding produced a bitmap.
        maskBitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(R.styleable.MaskImageView_maskBitmap, 0), options);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        if (maskBitmap != null) {
            // A null source rect scales the whole bitmap to the view's full bounds, ignoring
            // padding and scale type.
            canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
