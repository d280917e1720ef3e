package com.netease.loginapi.image;

import android.graphics.Bitmap;

/**
 * 给<strong>Image</strong>读取加载图片,<br>
 * 方便<strong>Image</strong>获取图片实例<br>
 * <br><strong>注：</strong> 请核查<strong>#getBitmap</strong>返回的<i>Bitmap</i>是否已回收，若回收将导致<strong>Image</strong>获取到的<i>Bitmap</i>为回收状态
 */
public interface BitmapGetter {
    /**
     * @return 加载的图片实例
     */
    Bitmap getBitmap();
}
