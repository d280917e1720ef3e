package com.netease.loginapi.image;

import android.graphics.Bitmap;

public interface ImageTransformer {
    Bitmap transform(Bitmap image);
}
