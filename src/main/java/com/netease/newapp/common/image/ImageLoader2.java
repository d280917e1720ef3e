/*
 * Returns Glide's request manager for a context as the app's ImageRequestManager subtype; the cast
 * throws ClassCastException if Glide returns another type.
 */
package com.netease.newapp.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static ImageRequestManager get(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
