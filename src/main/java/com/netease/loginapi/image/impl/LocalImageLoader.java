/*
 * Loads an image from a local path, decoding it with the task's compression arguments, and reports
 * a failed decode as an ImageException naming the path.
 */
package com.netease.loginapi.image.impl;

import android.graphics.Bitmap;

import com.netease.loginapi.image.BitmapUtils;
import com.netease.loginapi.image.ImageCompressArgs;
import com.netease.loginapi.image.ImageException;
import com.netease.loginapi.image.ImageLoader;
import com.netease.loginapi.image.ImageResult;
import com.netease.loginapi.image.TaskInput;

public class LocalImageLoader implements ImageLoader {

    @Override
    public ImageResult fetch(TaskInput input) throws ImageException {
        ImageCompressArgs args = input.getCompressArgs();

        Bitmap bitmap = BitmapUtils.compress(input.uri, args);

        // A null result from compress becomes an exception rather than an empty ImageResult.
        if(bitmap == null){
            throw new ImageException("Can not fetch bitmap in local path:"+input.uri);
        }

        return new ImageResult(input.uri, bitmap);
    }

    /**
     * No-op: fetch is a single decode call with nothing to interrupt.
     */
    @Override
    public void stop() {
    }


}
