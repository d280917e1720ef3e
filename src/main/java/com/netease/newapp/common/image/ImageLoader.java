package com.netease.newapp.common.image;

import com.netease.newapp.common.MyApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/** Loads pictures into Picasso targets (used by the older, canvas-drawn appreciation card). */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, Target target) {
        Picasso.with(MyApplication.getContext()).load(url).into(target);
    }

    /** Loads the picture scaled and cropped to width x height (when both are known); the third argument is not used by Picasso. */
    public void loadImage(String url, Target target, int unused, int width, int height) {
        RequestCreator request = Picasso.with(MyApplication.getContext()).load(url);
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerCrop();
        }
        request.into(target);
    }
}
