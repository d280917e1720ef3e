/*
 * Small image helpers: tinting a drawable, reading a picture's pixel size without decoding it,
 * scaling a size to a width, and turning a Uri into a file path.
 */
package com.netease.newapp.tools.util;

import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.File;

public class ImageSizeUtils {

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate keeps the tint from reaching other drawables that share this one's state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /** Width and height of the picture in the file (bounds only), or null when it cannot be read. */
    public static int[] getImageSize(File file, BitmapFactory.Options options) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        // Only the header is read: decodeFile then returns no bitmap but fills outWidth and
        // outHeight. An options object passed in by the caller is changed in place.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // An unreadable or non-image file leaves the sizes non-positive.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        return new int[]{opts.outWidth, opts.outHeight};
    }

    /** Scales width x height to the target width, keeping the ratio; unknown sizes stay as they are. */
    public static int[] scaleToWidth(int width, int height, int targetWidth) {
        if (width <= 0 || height <= 0 || targetWidth <= 0) {
            return new int[]{width, height};
        }
        // Long arithmetic keeps height * targetWidth from overflowing. Example: 400 x 300 scaled
        // to width 200 gives 200 x 150.
        return new int[]{targetWidth, (int) ((long) height * targetWidth / width)};
    }

    public static String getPath(android.content.Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris already carry the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor cursor = null;
        try {
            // Other Uris are asked for the MediaStore DATA column; a failed or empty query falls
            // through to the Uri's own path.
            cursor = context.getContentResolver().query(uri,
                    new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
