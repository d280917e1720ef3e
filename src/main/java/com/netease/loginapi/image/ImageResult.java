/*
 * Pairs a loaded bitmap with its file path; doInBackground copies both into the TaskResult.
 */
package com.netease.loginapi.image;

import android.graphics.Bitmap;

public class ImageResult {
    private String path;
    private Bitmap image;

    public ImageResult(String path, Bitmap image) {
        this.path = path;
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }
}
