package com.netease.loginapi.image;

/**
 * this interface is used by {@link com.netease.loginapi.image.ImageReader} <br>
 * ImageReader will supply the result of the bitmap fetch <br>
 * <br>
 * @see com.netease.loginapi.image.ImageReader
 *
 */
public interface BitmapSetter {
    
    /**
     * set the fetched image result
     *
     * @param result the image result
     * @see TaskResult
     *
     */
    void setBitmap(TaskResult result);

}
