package com.netease.loginapi.image.cache.disc;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.netease.loginapi.image.cache.BitmapCache;
import com.netease.urs.android.http.utils.ArgumentChecker;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LocalBitmapCache implements BitmapCache<String, File> {

    public interface OnLocalCacheReadListener {
        void onRead(LocalBitmapCache cache);
    }

    class ImageFilter implements FileFilter {

        // only decode the bounds to check whether the file is an image
        BitmapFactory.Options opts = new BitmapFactory.Options() {
            {
                inJustDecodeBounds = true;
            }
        };

        private ImageFilter() {}

        @Override
        public boolean accept(File file) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            return opts.outWidth != -1 && opts.outHeight != -1;
        }
    }

    class LocalCacheReadWorker extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            readLocalCache(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            sIsReady = true;
            mActiveWorker = null;

            for (OnLocalCacheReadListener l : new ArrayList<OnLocalCacheReadListener>(sListeners)) {
                l.onRead(LocalBitmapCache.this);
            }
        }

        @Override
        protected void onCancelled() {
            mActiveWorker = null;
        }
    }

    /**
     * 各种配置
     */
    public static interface LocalCacheConfig {

        LocalPathTranslator getDefaultLocalPathTranslator();

        File getCacheDir();

        FileFilter getCacheFilter();

    }

    static final String TAG = LocalBitmapCache.class.getSimpleName();

    private static LocalCacheReadWorker mActiveWorker;
    /**
     * 本地文件映射路径：文件绝对路径为key，对应本地文件。
     */
    private static ConcurrentHashMap<String, File> sLocalBitmapFiles = new ConcurrentHashMap<String, File>();
    private static List<LocalCacheConfig> sConfigurations = new ArrayList<LocalCacheConfig>();
    private static boolean sIsReady;
    private static HashSet<OnLocalCacheReadListener> sListeners = new HashSet<OnLocalCacheReadListener>();
    private LocalCacheConfig mCurrConfiguration;

    public LocalBitmapCache() {
        init();
    }

    private void init() {
        if (sLocalBitmapFiles == null) {
            sLocalBitmapFiles = new ConcurrentHashMap<String, File>();
        }
        if (sConfigurations == null) {
            sConfigurations = new ArrayList<LocalCacheConfig>();
        }
        if (sListeners == null) {
            sListeners = new HashSet<OnLocalCacheReadListener>();
        }
    }

    private boolean isConfigurationApplied(LocalCacheConfig configuration) {
        if (sConfigurations != null) {
            for (LocalCacheConfig cfg : sConfigurations) {
                if (cfg.getCacheDir().equals(configuration.getCacheDir())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void readLocalCache(File cacheDir) {
        File[] files = cacheDir.listFiles(new ImageFilter());

        for (File file : files) {
            FileFilter filter = mCurrConfiguration.getCacheFilter();
            if (filter != null) {
                if (filter.accept(file)) {
                    sLocalBitmapFiles.put(file.getAbsolutePath(), file);
                }
            } else {
                sLocalBitmapFiles.put(file.getAbsolutePath(), file);
            }
        }
    }

    @Override
    public long cacheSize() {
        long size = 0l;
        for (File f : sLocalBitmapFiles.values()) {
            size += f.length();
        }
        return size;
    }

    @Override
    public void clear() {
        Collection<String> keys = keys();
        for (String key : keys) {
            File f = get(key);
            if (f != null && f.exists() && f.canWrite()) {
                f.delete();
            }
        }
        sLocalBitmapFiles.clear();
    }

    @Override
    public int count() {
        return sLocalBitmapFiles.size();
    }

    @Override
    public File get(Object key) {
        return sLocalBitmapFiles.get(key);
    }

    public boolean isFetching() {
        return mActiveWorker != null;
    }

    public boolean isReady() {
        return sIsReady;
    }

    @Override
    public Collection<String> keys() {
        return sLocalBitmapFiles.keySet();
    }

    @Override
    public boolean put(String key, File val) {
        File old = sLocalBitmapFiles.put(key, val);
        return old == null;
    }

    /**
     * 将所有配置清空，使其恢复到初始状态
     */
    public void quit() {
        sLocalBitmapFiles.clear();
        sConfigurations.clear();
        sListeners.clear();
        sIsReady = false;
    }

    /**
     * 读取缓存目录下的所有图片路径，holdOn为true时同步读取，否则异步读取。
     */
    public void readCacheMap(LocalCacheConfig configuration, boolean holdOn) {
        ArgumentChecker.checkNotNull(configuration, "");
        if (configuration.getCacheDir() == null) {
            return;
        }

        if (mActiveWorker != null) {
            return;
        }

        if (isConfigurationApplied(configuration)) {
            sIsReady = true;
            return;
        }

        mCurrConfiguration = configuration;
        sConfigurations.add(configuration);

        File cacheDir = configuration.getCacheDir();
        if (!cacheDir.exists() || !cacheDir.isDirectory() || !cacheDir.canRead()) {
            Log.e(TAG, "本地缓存路径不可读");
            return;
        }

        sIsReady = false;
        if (holdOn) {
            readLocalCache(configuration.getCacheDir());
            sIsReady = true;
        } else {
            mActiveWorker = new LocalCacheReadWorker();
            try {
                mActiveWorker.execute(configuration.getCacheDir());
            } catch (Exception e) {
                mActiveWorker = null;
            }
        }
    }

    /**
     * 同步读取缓存目录下的所有图片路径
     */
    public synchronized void syncReadCacheMap(LocalCacheConfig configuration) {
        readCacheMap(configuration, true);
    }

    public void registerListener(OnLocalCacheReadListener l) {
        sListeners.add(l);
    }

    @Override
    public File remove(Object key) {
        File old = sLocalBitmapFiles.remove(key);
        if (old != null) {
            if (old.delete()) {
                old = null;
            }
        }
        return old;
    }

    public void unregisterListener(OnLocalCacheReadListener l) {
        sListeners.remove(l);
    }

}
