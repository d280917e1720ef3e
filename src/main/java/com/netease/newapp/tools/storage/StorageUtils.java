/*
 * Locates and creates files or directories in the app's external or internal storage. A static
 * check decides once, at class load, whether external storage is usable. findExistingFile probes
 * external locations before internal ones. createCacheFile calls it first, then tries external and
 * then internal creation through createFileOrDir, which replaces an entry of the wrong kind before
 * creating it; createExternalFile works only under the shared external storage root.
 */
package com.netease.newapp.tools.storage;

import android.content.Context;
import android.os.Environment;

import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;

import java.io.File;
import java.io.IOException;

/**
 * 关于存储空间的工具类
 */

public class StorageUtils {

    /**
     * Computed once when the class loads and never refreshed; true when the media is mounted or
     * the primary external storage is not removable.
     */
    private static boolean externalStorageAvailable;

    static {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            externalStorageAvailable = true;
        } else {
            externalStorageAvailable = false;
        }
    }

    /**
     * 查找已存在的文件或文件夹
     *
     * @param fileName 文件或文件夹的相对路径
     * @param isDir    是否为文件夹
     * @param isCache  是否在缓存目录中查找
     * @param isShare  是否在外部存储根目录中查找
     * @return 返回null则不存在，不为null则存在
     */
    public static File findExistingFile(Context context, String fileName, boolean isDir, boolean isCache, boolean isShare) {
        File externalFd;
        File myFd;
        // Shared lookups check only the external storage root, with no internal fallback.
        if (isShare) {
            externalFd = new File(Environment.getExternalStorageDirectory(), fileName);
            if (externalFd.exists()) {
                // An entry counts only if its kind matches the request, so a plain file found
                // where a directory was asked for is reported as absent.
                if ((externalFd.isDirectory() && isDir) || (externalFd.isFile() && !isDir)) {
                    return externalFd;
                }
            }
        } else {
            if (externalStorageAvailable) {
                externalFd = new File(isCache ? context.getExternalCacheDir() : context.getExternalFilesDir(null),
                        fileName);
                if (externalFd.exists()) {
                    if ((externalFd.isDirectory() && isDir) || (externalFd.isFile() && !isDir)) {
                        return externalFd;
                    }
                }
            }
            // Reached when the external app directory is unavailable or holds no matching entry.
            myFd = new File(isCache ? context.getCacheDir() : context.getFilesDir(), fileName);
            if (myFd.exists()) {
                if ((myFd.isDirectory() && isDir) || (myFd.isFile() && !isDir)) {
                    return myFd;
                }
            }
        }
        return null;
    }

    /**
     * 创建外部存储中的文件或文件夹
     * 以 {@link Environment#getExternalStorageDirectory()} 作为根的创建方式
     *
     * @param relativePath 文件或文件夹的相对路径
     * @param isDir        是否创建文件夹
     * @return 创建成功的绝对路径
     * @throws CreateFileOrDirFailedException 外部存储不可用或创建失败
     */
    public static String createExternalFile(String relativePath, boolean isDir) throws CreateFileOrDirFailedException {
        // Fails before touching the file system when the load-time check found external storage
        // unusable.
        if (!externalStorageAvailable) {
            throw new CreateFileOrDirFailedException();
        }
        File externalFd = new File(Environment.getExternalStorageDirectory(), relativePath);
        String absolutePath = externalFd.getAbsolutePath();
        if (!createFileOrDir(externalFd, isDir)) {
            throw new CreateFileOrDirFailedException();
        }
        return absolutePath;
    }

    /**
     * Returns whether the path exists after the attempt; a failed mkdirs or createNewFile is not
     * reported directly but shows up as false from the final exists check.
     */
    private static boolean createFileOrDir(File file, boolean isDir) {
        boolean needRecreate = false;
        if (file.exists()) {
            if (isDir) {
                if (!file.isDirectory()) {
                    needRecreate = true;
                }
            } else {
                if (!file.isFile()) {
                    needRecreate = true;
                }
            }
        }
        // 不满足要求则重新创建
        if (needRecreate) {
            // The wrong-kind entry is renamed by appending the current time in milliseconds to its
            // path and then deleted under that name, which frees the original path.
            File oldFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(oldFile);
            if (isDir) {
                // A directory goes through the library helper because File.delete only removes
                // empty directories.
                com.blankj.utilcode.util.FileUtils.delete(oldFile);
            } else {
                oldFile.delete();
            }
        }
        // 如果不存在，创建
        if (!file.exists()) {
            if (isDir) {
                file.mkdirs();
            } else {
                try {
                    // Throws IOException when the parent directory does not exist; the trace is
                    // printed and the method then reports false.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.exists();
    }


    /**
     * 创建文件或文件夹，如果外部成功则返回外部的存储地址，如果外部失败则返回内部的存储空间地址。
     *
     * @param isCache      是否使用缓存目录
     * @param relativePath 文件或文件夹的相对路径
     * @param isDir        是否创建文件夹
     * @return 已存在或创建成功的绝对路径
     * @throws CreateFileOrDirFailedException 两者都失败
     */
    public static String createCacheFile(Context context, boolean isCache, String relativePath, boolean isDir) throws CreateFileOrDirFailedException {
        boolean okResult = false;
        String okAbsolutePath = null;
        // An entry of the right kind already in external or internal app storage is returned as
        // is, and nothing is created.
        File file = findExistingFile(context, relativePath, isDir, isCache, false);
        if (file != null) {
            okResult = true;
            okAbsolutePath = file.getAbsolutePath();
        } else {
            if (externalStorageAvailable) {
                okAbsolutePath = isCache ? context.getExternalCacheDir() + File.separator + relativePath
                        : context.getExternalFilesDir(null) + File.separator + relativePath;
                // On failure the path is overwritten by the internal attempt below, so a thrown
                // message always names the internal path.
                if (createFileOrDir(new File(okAbsolutePath), isDir)) {
                    okResult = true;
                }
            }
            if (!okResult) {
                // 如果上面的创建没有成功，则开始进行内部存储条目的创建
                okAbsolutePath = isCache ? context.getCacheDir() + File.separator + relativePath :
                        context.getFilesDir() + File.separator + relativePath;
                if (createFileOrDir(new File(okAbsolutePath), isDir)) {
                    okResult = true;
                }
            }
            if (!okResult) {
                throw new CreateFileOrDirFailedException(okAbsolutePath + " create failed");
            }
        }
        return okAbsolutePath;
    }

}
