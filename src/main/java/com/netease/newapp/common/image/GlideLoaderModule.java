/*
 * Configures Glide at startup. The memory cache and bitmap pool are sized by Glide's calculator
 * for two screens and then enlarged by 20%. The disk cache is placed under the app's Glide path,
 * with a size derived from that filesystem. If the directory cannot be created, no disk cache is
 * set and Glide keeps its own default.
 */
package com.netease.newapp.common.image;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.netease.newapp.common.storage.path.GlidePathEntity;
import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;

public class GlideLoaderModule extends AppGlideModule {
    private static final long DEFAULT_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE     = 500 * 1024 * 1024;

    /**
     * Takes 1/50 of the filesystem's total bytes and clamps it to 100–500 MB. For example, 8 GiB
     * gives about 164 MB, 32 GiB gives about 655 MB and is capped at 500 MB, and 2 GiB gives about
     * 41 MB and is raised to 100 MB. If StatFs rejects the path, the default is used.
     */
    private static long calculateCacheSize(String path) {
        long calculateSize = DEFAULT_DISK_CACHE_SIZE;
        try {
            StatFs stat = new StatFs(path);
            // Casts to long before multiplying, so large block counts do not overflow int.
            long totalSize = (long) stat.getBlockCount() * stat.getBlockSize();
            calculateSize = totalSize / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(calculateSize, MAX_DISK_CACHE_SIZE), DEFAULT_DISK_CACHE_SIZE);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));

        builder.setLogLevel(Log.DEBUG);
        try {
            String diskPath = GlidePathEntity.getPath(GlidePathEntity.class);
            // The cast to int holds because the size is at most 500 MB.
            builder.setDiskCache(new DiskLruCacheFactory(diskPath, (int) calculateCacheSize(diskPath)));
        } catch (CreateFileOrDirFailedException e) {
            e.printStackTrace();
        }
    }
}
