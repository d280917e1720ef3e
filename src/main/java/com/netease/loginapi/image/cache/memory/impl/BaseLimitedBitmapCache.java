/*
 * Keeps a running byte total of cached bitmaps and evicts entries once it passes a fixed ceiling.
 * Subclasses own the storage: they supply keys, remove and the eviction order through
 * sortedRecyclableBitmaps, and call increaseCacheSize to subtract what they drop. put adds the new
 * bitmap's size first, then, under a lock, walks the sorted records removing them until the total
 * falls back under the ceiling or the records run out. CacheRecord wraps each stored bitmap with
 * its creation time, last-use time and use count, which orderings can sort on.
 */
package com.netease.loginapi.image.cache.memory.impl;

import android.graphics.Bitmap;

import com.netease.loginapi.image.BitmapConstant;
import com.netease.loginapi.image.BitmapUtils;
import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 有缓存上限控制的基本图片缓存实现。
 *
 * @param <K> 主键类型
 */
public abstract class BaseLimitedBitmapCache<K> implements
        BitmapMemoryCache<K> {

    static final long MAX_LIMITED_SIZE = BitmapConstant.MAX_CACHE_SIZE;
    /**
     * Byte total of cached bitmaps; put adds to it, subclasses subtract through increaseCacheSize,
     * and clear resets it to zero.
     */
    private AtomicInteger mCachedSize = new AtomicInteger(0);

    /**
     * Serializes put and clear in this class; a lock a subclass declares for itself is a separate
     * object.
     */
    private ReentrantLock  mLock     = new ReentrantLock();

    /**
     * Returns 0 for null, otherwise the byte count BitmapUtils derives from width, height and
     * config, so two bitmaps with equal dimensions and config count the same.
     */
    public static long bitmapSize(Bitmap bitmap){
        if(bitmap == null){
            return 0;
        }
        return BitmapUtils.bitmapSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }
    @Override
    public long cacheSize() {
        return mCachedSize.get();
    }

    @Override
    public void clear() {
        mLock.lock();
        try {
            // Copies the keys first so remove can change the subclass's map without disturbing the
            // loop.
            Collection<K> ks = keys();
            List<K> keys = new ArrayList<>();
            keys.addAll(ks);

            for(K key : keys){
                remove(key);
            }
            // Reset after the loop so any mismatch between added and subtracted sizes does not
            // carry over.
            mCachedSize.set(0);
            System.gc();
        } finally {
            mLock.unlock();
        }
    }

    protected void increaseCacheSize(int size){
        mCachedSize.addAndGet(size);
    }
    /**
     * 调试用方法
     */
    void print(Object msg){
    }

    @Override
    public boolean put(K key, Bitmap bmp) {
        final ReentrantLock lock = mLock;
        lock.lock();
        // A null bitmap just releases the lock and leaves the total unchanged; the method still
        // returns true.
        if(bmp == null){
            lock.unlock();
        }else {
            try {
                // 记录当前大小
                mCachedSize.addAndGet((int) bitmapSize(bmp));
                print("#CacheSize:" + sizeDesc(mCachedSize.get()));
                // 过量缓存回收
                if (mCachedSize.get() > MAX_LIMITED_SIZE) {
                    int index = 0;
                    // Eviction order comes from the subclass; records at the front of the array
                    // are dropped first.
                    CacheRecord[] records = sortedRecyclableBitmaps();
                    // Stops once the total is at or under the ceiling or every record has been
                    // tried, so the total can stay above the ceiling if removals free too little.
                    while (mCachedSize.get() > MAX_LIMITED_SIZE
                            && index < records.length) {
                        CacheRecord record = records[index];
                        Bitmap recycleBitmap = record.bitmap();
                        index++;
                        print("#回收图片:" + record.key);
                        // A record whose bitmap is null or already recycled is removed with no
                        // size adjustment here.
                        if (recycleBitmap == null) {
                            remove(record.key);
                        } else {

                            // 标示回收时的Cache size， 若检测到变化说明回收的图片已经被使用了
                            int semiFMarkSize = mCachedSize.get();
                            remove(record.key);

                            // 若没找到被占用的cache。重新矫正size
                            if (semiFMarkSize == mCachedSize.get()) {
                                // Example: total 12 MB, record of 2 MB; if remove already
                                // subtracted it the total reads 10 MB and this step is skipped,
                                // otherwise the 2 MB is subtracted here.
                                increaseCacheSize(-(int) bitmapSize(recycleBitmap));
                            }
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        return true;
    }

    String sizeDesc(long size){
        // Bytes to megabytes as a float, e.g. 3145728 gives 3.0mb.
        float mb = (float)size/(1024f * 1024f);
        return mb + "mb";
    }
    /**
     * 获取按回收顺序排列的缓存
     */
    public abstract CacheRecord[] sortedRecyclableBitmaps ();
    
    /**
     * Cache存储辅助类，记录图片的使用次数、创建时间及最近使用时间。
     */
    public static class CacheRecord {
        private Object key;
        private Bitmap bitmap;
        /**
         * Use count and last-use time change only through getBitmap, not through bitmap().
         */
        private int usedTimes;
        private long leastUsedTime;
        private long createTime;
        /**
         * Byte size computed once at construction; it stays the same after destory clears the
         * bitmap.
         */
        private long size;

        public CacheRecord(Object key,Bitmap bitmap){
            this.key = key;
            this.bitmap = bitmap;
            this.createTime = System.currentTimeMillis();
            // Last-use starts equal to creation time, so never-read records order by insertion
            // under a last-use ordering.
            this.leastUsedTime = this.createTime;
            size = bitmapSize(bitmap);
        }
        /**
         * have null & recycled check
         */
        public Bitmap bitmap(){
            // Callers get null instead of a recycled bitmap.
            return bitmap==null || bitmap.isRecycled() ? null : bitmap;
        }
        
        /**
         * 销毁缓存记录对图片的引用
         */
        public void destory(){
            this.bitmap = null;
        }
        @Override
        public boolean equals(Object another) {
            if(another != null && another instanceof CacheRecord){
                CacheRecord record = (CacheRecord) another;
                // Records holding the same bitmap are equal regardless of key; otherwise equality
                // falls back to identity.
                if(this.bitmap != null && this.bitmap.equals(record.bitmap)){
                    return true;
                }
            }
            return super.equals(another);
        }
        public Bitmap getBitmap() {
            // Each call counts as a use and moves the last-use time to now, which shifts eviction
            // order; bitmap() reads without this.
            this.usedTimes = this.usedTimes + 1;
            this.leastUsedTime = System.currentTimeMillis();
            return bitmap();
        }

        public long getCreateTime() {
            return createTime;
        }

        public Object getKey() {
            return key;
        }

        public long getLeastUsedTime() {
            return leastUsedTime;
        }

        public long getSize() {
            return size;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        @Override
        public int hashCode() {
            return this.bitmap.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder bt = new StringBuilder();
            bt.append("Key:").append(this.key)
                    .append(" UsedTimes:").append(this.usedTimes)
                    .append(" LeastUseTime:").append(this.leastUsedTime);
            return bt.toString();
        }

    }
}
