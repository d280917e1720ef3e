/*
 * Process-wide singleton that stores bitmaps in a map from string key to CacheRecord and evicts
 * the least recently read ones first. put lets the base class add the size and evict, then stores
 * the record and subtracts the size of any bitmap it replaced; remove subtracts the size of the
 * bitmap it drops. Reads through get refresh a record's last-use time, which the comparator sorts
 * on ascending. Map access in get, keys, put, remove and sortedRecyclableBitmaps runs under this
 * class's own lock.
 */
package com.netease.loginapi.image.cache.memory.impl;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 最近使用的缓存管理。
 */
public class RUBitmapCache extends BaseLimitedBitmapCache<String> {

    /**
     * Created eagerly; the private constructor makes get() the only way to obtain an instance.
     */
    private static RUBitmapCache sBitmapCache = new RUBitmapCache();

    private HashMap<String, CacheRecord> mCache = new HashMap<String, CacheRecord>();
    /**
     * Separate from the base class lock: this one guards the map, the base one guards the
     * size-and-evict step.
     */
    private ReentrantLock mLock = new ReentrantLock();

    private RUBitmapCache() {
    }

    public static RUBitmapCache get() {
        return sBitmapCache;
    }

    @Override
    public boolean contains(String key) {
        // Reads the map without taking the lock.
        return mCache.get(key) != null;
    }

    @Override
    public int count() {
        return this.mCache.size();
    }

    public Bitmap get(Object key) {
        final ReentrantLock lock = mLock;
        lock.lock();
        try {
            Bitmap ret = null;
            CacheRecord record = mCache.get(key);
            if (record != null) {
                // getBitmap bumps use count and last-use time, so this read delays the record's
                // eviction; null comes back if the bitmap was recycled.
                ret = record.getBitmap();
            }
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return 缓存的Key集
     */
    @Override
    public Collection<String> keys() {
        final ReentrantLock lock = mLock;
        lock.lock();
        try{
            Set<String> set = mCache.keySet();
            // Returns a copy so callers such as clear can remove keys while iterating it.
            return new ArrayList<String>(set);
        }
        finally{
            lock.unlock();
        }
    }

    @Override
    public boolean put(String key, Bitmap bmp) {
        // The base put runs first, so eviction finishes before the new record enters the map and
        // cannot pick it.
        boolean ret = super.put(key, bmp);

        if (ret) {
            final ReentrantLock lock = mLock;
            lock.lock();
            try {
                CacheRecord record = new CacheRecord(key, bmp);
                CacheRecord old = mCache.put(key, record);
                if (old != null) {
                    // Replacing a key subtracts the old bitmap's size, since the base put already
                    // added the new one; a recycled old bitmap is not subtracted.
                    Bitmap oldBmp = old.getBitmap();
                    if (oldBmp != null && !oldBmp.isRecycled()) {
                        increaseCacheSize(-(int) bitmapSize(oldBmp));
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return ret;

    }

    @Override
    public Bitmap remove(Object key) {
        final ReentrantLock lock = mLock;
        lock.lock();
        try{
            CacheRecord record = mCache.get(key);
            if (record != null) {
                mCache.remove(key);
            }else{
                return null;
            }
            // 记录减去回收的size
            Bitmap bitmap = record.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                increaseCacheSize(-(int) bitmapSize(bitmap));
            }
            return record.getBitmap();
        }finally {
            lock.unlock();
        }
    }

    @Override
    public CacheRecord[] sortedRecyclableBitmaps() {
        final ReentrantLock lock = mLock;
        lock.lock();
        try {
            CacheRecord[] records = new CacheRecord[count()];

            int index = 0;
            Collection<CacheRecord> vals = mCache.values();
            for (CacheRecord cacheRecord : vals) {
                records[index] = cacheRecord;
                index++;
            }

            // Ascending last-use time puts the longest-unread record at index 0, so the base put
            // evicts it first.
            Arrays.sort(records, mRecyclePolicy);
            return records;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 回收规则：按最近使用时间升序，最久未使用的先回收
     */
    private Comparator<RUBitmapCache.CacheRecord> mRecyclePolicy = new Comparator<RUBitmapCache.CacheRecord> () {

        @Override
        public int compare(CacheRecord lhs, CacheRecord rhs) {
            // Example: times 100 and 250 compare as -1, placing the record read at 100 earlier.
            long lhsR = lhs.getLeastUsedTime();
            long rhsR = rhs.getLeastUsedTime();

            if (lhsR > rhsR) {
                return 1;
            } else if (lhsR < rhsR) {
                return -1;
            } else {
                return 0;
            }
        }
    };
}
