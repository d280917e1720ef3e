/*
 * Describes a cache directory named glide, kept off the SD card, for PathEntity.getPath or
 * getSDPath to find or create; the reflective lookup relies on its implicit public no-argument
 * constructor.
 */
package com.netease.newapp.common.storage.path;

/**
 * 存储Glide目录的目录的PathEntity
 *
 */

public class GlidePathEntity extends PathEntity {

    /**
     * 获取文件或者目录名
     *
     * @return 文件或者目录名
     */
    @Override
    public String getFileOrDirName() {
        return "glide";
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
        return true;
    }

    /**
     * @return 是否保存在sd卡上
     */
    @Override
    public boolean isSDCard() {
        return false;
    }
}
