/*
 * Describes a single file named appreciate.jpg, not a directory, that PathEntity resolves in cache
 * storage rather than on the SD card; reflective instantiation relies on its implicit no-argument
 * constructor.
 */
package com.netease.newapp.common.storage.path;

/**
 * 存储欣赏大图的文件PathEntity
 *
 */

public class AppreciateFilePathEntity extends PathEntity {

    /**
     * 获取文件或者目录名
     *
     * @return 文件或者目录名
     */
    @Override
    public String getFileOrDirName() {
        return "appreciate.jpg";
    }

    /**
     * @return 是否为目录
     */
    @Override
    public boolean isDirectory() {
        return false;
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
