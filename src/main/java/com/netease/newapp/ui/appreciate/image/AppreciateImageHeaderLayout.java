/*
 * Header that draws three stacked bitmaps sized to the view: a background shape, a remote cover
 * image clipped to that shape, and a mask overlay on top. Loading is driven lazily from onDraw.
 * The first draw decodes the background and mask and invalidates. A later draw, once the
 * background exists and a detail entity is set, starts the cover download. Both ready flags feed
 * notifyIfReady, which calls the listener once both are set.
 */
package com.netease.newapp.ui.appreciate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.netease.newapp.R;
import com.netease.newapp.common.image.ImageLoader;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AppreciateImageHeaderLayout extends ConstraintLayout {
    private Bitmap background;
    private Bitmap cover;
    private Bitmap mask;
    private Target picassoTarget;
    private AppreciateDetailEntity detailEntity;
    private Paint paint;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private boolean loading;
    private boolean backgroundReady;
    private boolean coverReady;
    private ContentReadyListener listener;

    /**
     * The cover load only starts after the background exists, so the listener is normally called
     * from the cover callback.
     */
    private void notifyIfReady() {
        if (backgroundReady && coverReady && listener != null) {
            listener.onReady();
        }
    }

    public void setDetailEntity(AppreciateDetailEntity detailEntity) {
        this.detailEntity = detailEntity;
        // Redraw so a draw pass can start the cover load if it was waiting on the entity; once
        // coverReady is set, a new entity starts no new load.
        invalidate();
    }

    public AppreciateImageHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(ContentReadyListener listener) {
        this.listener = listener;
    }

    public AppreciateImageHeaderLayout(Context context) {
        this(context, null);
    }

    public AppreciateImageHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // ViewGroups skip onDraw by default, so this is needed for the bitmaps to be drawn at all.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void loadCover() {
        if (detailEntity != null && !loading) {
            // Guards against repeated draws starting a second request while one is in flight.
            loading = true;
            // Kept in a field so the view holds a reference to the Target for as long as the
            // request runs.
            picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    cover = maskBitmap(bitmap);
                    loading = false;
                    coverReady = true;
                    invalidate();
                    notifyIfReady();
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    loading = false;
                    // On failure the cover still counts as ready, so onDraw stops retrying and the
                    // listener can fire, and only background and mask are drawn.
                    coverReady = true;
                    notifyIfReady();
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            ImageLoader.getInstance().loadImage(detailEntity.cover, picassoTarget, 50, getWidth(), getHeight());
        }
    }

    private void loadBackground() {
        Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.appreciate_img_head_bj);
        Bitmap tmpMask = BitmapFactory.decodeResource(getResources(), R.drawable.appreciate_img_head_zz);
        // The background must be assigned before the mask is built, because maskBitmap returns
        // null while background is null. The view needs a nonzero size here, since
        // createScaledBitmap rejects a zero width or height.
        background = Bitmap.createScaledBitmap(tmp, getWidth(), getHeight(), true);
        mask = maskBitmap(tmpMask);
        tmp.recycle();
        tmpMask.recycle();
        backgroundReady = true;
        notifyIfReady();
    }

    /**
     * 按背景图的形状裁剪给定的bitmap
     */
    private Bitmap maskBitmap(Bitmap originalBitmap) {
        Bitmap result = null;
        if (background != null) {
            Bitmap srcBitmap = Bitmap.createScaledBitmap(originalBitmap, getWidth(), getHeight(), true);
            result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(background, 0, 0, maskPaint);
            // SRC_IN keeps the source only where the destination has alpha and scales it by that
            // alpha. A cover pixel over a transparent background pixel vanishes, while one over an
            // opaque pixel is kept unchanged.
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(srcBitmap, 0, 0, maskPaint);
        }

        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The three bitmaps are composited in an offscreen layer before they reach the window
        // canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }

        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, paint);
        } else if (!coverReady && background != null) {
            loadCover();
        }

        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, paint);
        }

        if (background == null || mask == null) {
            // Runs when either bitmap is missing, then invalidates so the next pass draws them and
            // can start the cover load.
            loadBackground();
            invalidate();
        }

        canvas.restoreToCount(saveCount);
    }
}
