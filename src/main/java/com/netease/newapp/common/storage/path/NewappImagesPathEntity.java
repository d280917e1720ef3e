/*
 * Describes a non-cache directory on the SD card. The name newapp/images contains a separator and
 * reaches StorageUtils as one string, so StorageUtils decides how the nested path is found or
 * created.
 */
package com.netease.newapp.common.storage.path;

/**
 * 存放图片的PathEntity
 *
 */

public class NewappImagesPathEntity extends PathEntity {

    /**
     * 获取文件或者目录名
     *
     * @return 文件或者目录名
     */
    @Override
    public String getFileOrDirName() {
        return "newapp/images";
    }

    /**
     * @return 是否为目录
     */
    @Override
    public boolean isDirectory() {
        return true;
    }

    /**
     * @return 是否存储在缓存当中
     */
    @Override
    public boolean isCache() {
        return false;
    }

    /**
     * @return 是否保存在sd卡上
     */
    @Override
    public boolean isSDCard() {
        return true;
    }
}
