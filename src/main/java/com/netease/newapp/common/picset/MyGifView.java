/*
 * GIF-capable image view that, whenever its image is replaced through a URI, bitmap or drawable,
 * tells an optional PhotoViewAttacher to update so its zoom and pan state match the new content.
 * The attacher must be supplied through setAttacher, and until then each setter only replaces the
 * image.
 */
package com.netease.newapp.common.picset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyGifView extends GifImageView {
    /**
     * Null until setAttacher is called, including while the superclass constructors run, so each
     * setter checks it before use.
     */
    private PhotoViewAttacher attacher;

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    public MyGifView(Context context) {
        super(context);
    }

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            super.setImageURI(uri);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding is printed and swallowed, and the attacher is
            // still updated afterwards.
            e.printStackTrace();
        }
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
