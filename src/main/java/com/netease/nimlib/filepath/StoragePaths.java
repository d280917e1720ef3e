/*
 * Thin static front to the StorageManager singleton for cache, storage and file paths, plus a
 * free-space check. Both file-path accessors go through one helper, which turns an empty answer
 * into null and creates the file's missing parent directories before returning the path.
 */
package com.netease.nimlib.filepath;

import android.text.TextUtils;

import java.io.File;

/**
 * 存储管理类,获取缓存目录,存储路径,存储目录和存储空间信息
 */
public final class StoragePaths {

    public static String getCachePath() {
        return StorageManager.getInstance().getCachePath();
    }

    public static String getFilePath(String fileName, StorageScope scope) {
        return resolveAndCreateDir(fileName, scope);
    }

    public static boolean hasEnoughSpace(StorageScope scope) {
        // External storage must be present before the available space is compared with the scope's
        // required amount.
        return StorageManager.getInstance().hasExternalStorage() && StorageManager.getInstance().getAvailableSpace() >= scope.getRequiredSpace();
    }

    public static String getStoragePath(String directory, StorageScope scope) {
        return StorageManager.getInstance().getStoragePath(directory, scope);
    }

    public static String getDirPath(String fileName, StorageScope scope) {
        return resolveAndCreateDir(fileName, scope);
    }

    private static String resolveAndCreateDir(String fileName, StorageScope scope) {
        String result = StorageManager.getInstance().getFilePath(fileName, scope);

        if (TextUtils.isEmpty(result)) {
            result = null;
        } else {
            // For "/a/b/c.jpg" this creates "/a/b" when it is absent; the file itself is never
            // created.
            File parent = new File(result).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }

        return result;
    }
}
