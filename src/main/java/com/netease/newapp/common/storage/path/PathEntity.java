/*
 * Resolves an absolute path for a file or directory described by a PathEntity subclass. Callers
 * pass the subclass type; each helper instantiates it reflectively, reads its name and its
 * directory, cache and SD-card flags, and hands them to StorageUtils, which looks for an existing
 * entry and creates one if none is found. getSDPath returns an Observable and may first ask the
 * activity for storage permissions, while getPath runs synchronously with no permission check.
 */
package com.netease.newapp.common.storage.path;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;
import com.netease.newapp.tools.storage.StorageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.File;

/**
 * 获取存储路径的实体
 *
 */
public abstract class PathEntity {

    /**
     * 获取文件名或者目录名
     *
     * @return 文件名或者目录名
     */
    public abstract String getFileOrDirName();

    /**
     * @return 是否为目录
     */
    public abstract boolean isDirectory();

    /**
     * @return 是否为缓存
     */
    public abstract boolean isCache();

    /**
     * @return 是否保存在sd卡上
     */
    public abstract boolean isSDCard();

    /**
     * Reflection needs a public no-argument constructor; if it fails, the stack trace is printed
     * and the caller gets an error Observable carrying a new CreateFileOrDirFailedException.
     */
    public static Observable<String> getSDPath(final Activity activity, Class<? extends PathEntity> clazz) {
        try {
            PathEntity entity = clazz.newInstance();
            final String name = entity.getFileOrDirName();
            final boolean isDir = entity.isDirectory();
            final boolean isCache = entity.isCache();
            final boolean isSDCard = entity.isSDCard();
            // If either the write or the read permission is missing, both are requested together.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return new RxPermissions(activity).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).flatMap(granted -> {
                    // When every permission is granted, the same find-or-create step runs as in the
                    // branch below; otherwise a toast is shown and the stream ends in an error
                    // instead of a path.
                    if (granted) {
                        File file = StorageUtils.findExistingFile(activity, name, isDir, isCache, isSDCard);
                        return (file != null ? Observable.just(file.getAbsolutePath()) : Observable.just(StorageUtils.createExternalFile(name, isDir)));
                    } else {
                        ToastUtil.showToastRes(R.string.storage_permission);
                        return Observable.error(new CreateFileOrDirFailedException());
                    }
                });
            } else {
                // With permissions already held, lookup and creation run during this call, before
                // anyone subscribes; a creation failure is caught below and returned as an error
                // Observable. Creation here passes only name and isDir, so isCache does not affect
                // it.
                File file = StorageUtils.findExistingFile(activity, name, isDir, isCache, isSDCard);
                return file != null ? Observable.just(file.getAbsolutePath()) : Observable.just(StorageUtils.createExternalFile(name, isDir));
            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        } catch (CreateFileOrDirFailedException createE) {
            createE.printStackTrace();
            return Observable.error(createE);
        }
        return Observable.error(new CreateFileOrDirFailedException());
    }

    /**
     * Creation here goes through createCacheFile, which does receive isCache. Every failure,
     * reflection included, reaches the caller as CreateFileOrDirFailedException.
     */
    public static String getPath(Class<? extends PathEntity> clazz) throws CreateFileOrDirFailedException {
        try {
            PathEntity entity = clazz.newInstance();
            final String name = entity.getFileOrDirName();
            final boolean isDir = entity.isDirectory();
            final boolean isCache = entity.isCache();
            final boolean isSDCard = entity.isSDCard();
            File file = StorageUtils.findExistingFile(MyApplication.getContext(), name, isDir, isCache, isSDCard);
            return file != null ? file.getAbsolutePath() : StorageUtils.createCacheFile(MyApplication.getContext(), isCache, name, isDir);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        } catch (CreateFileOrDirFailedException createE) {
            createE.printStackTrace();
            throw createE;
        }
        throw new CreateFileOrDirFailedException();
    }

}
