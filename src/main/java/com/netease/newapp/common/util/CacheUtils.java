/*
 * Both public methods cover the internal cache folder and the external one when it exists.
 * clearCacheDirs also empties any extra folder paths it is given. Size adds up file lengths
 * recursively, and clearing deletes the contents but keeps the top folders themselves.
 */
package com.netease.newapp.common.util;

import android.content.Context;

import java.io.File;

/** Size and clearing of the app's cache folders. */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static long getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        File external = context.getExternalCacheDir();
        // getExternalCacheDir may return null, and then only the internal size counts.
        return external == null ? size : size + sizeOf(external);
    }

    public static void clearCacheDirs(Context context, String... paths) {
        if (paths != null) {
            for (String path : paths) {
                // Null entries are skipped. A path that is not a directory is ignored by
                // deleteContents.
                if (path != null) {
                    deleteContents(new File(path));
                }
            }
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder cannot be read, so that folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder is emptied first because File.delete fails on a non-empty directory.
                // Failed deletes are not reported.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }
}
