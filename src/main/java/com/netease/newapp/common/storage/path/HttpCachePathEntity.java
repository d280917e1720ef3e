/*
 * Describes a cache directory named httpcache, kept off the SD card, whose absolute path
 * PathEntity resolves by finding an existing directory or creating one; reflective instantiation
 * needs its implicit no-argument constructor.
 */
package com.netease.newapp.common.storage.path;

/**
 * 存储httpcache目录的目录的PathEntity
 *
 */

public class HttpCachePathEntity extends PathEntity {

    /**
     * 获取文件或者目录名
     *
     * @return 文件或者目录名
     */
    @Override
    public String getFileOrDirName() {
        return "httpcache";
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
