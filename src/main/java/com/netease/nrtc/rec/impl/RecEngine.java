/*
 * Implements LocalRecorder by holding a native recording handle and tracking which users, and
 * whether audio, are being recorded, while the actual switching is done by the RecordEventListener
 * given to initialize. initialize must succeed first; every start or stop call checks the
 * initialized flag under lock and returns false otherwise. Starting hands the listener the native
 * handle; stopping hands it 0 and then flushes that stream through the native flush. While
 * initialized, a task on the constructing thread's Handler polls free external storage once per
 * second. release stops every user and audio, disposes the native handle and drops both listeners.
 */
package com.netease.nrtc.rec.impl;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.rec.LocalRecorder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * LocalRecorder接口实现
 * {@link LocalRecorder}
 */
public class RecEngine implements LocalRecorder {

    private static final String TAG = "RecordEngine";

    /**
     * Handle returned by create; initialize treats 0 as a failed create.
     */
    private long nativeHandle;

    private LocalRecorder.RecordEventListener listener;

    private LocalRecorder.RecordListener storageListener;

    /**
     * Bound to the looper of the thread that constructs the engine, so the storage check runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private boolean initialized = false;

    /**
     * Guards initialized, both listeners, activeUids and audioRecording; every public operation
     * and the low-storage callback take it.
     */
    private final Object lock = new Object();

    /**
     * Users whose recording the listener accepted; a uid is added only after setUserRecording
     * returns true and is removed on stop.
     */
    private Set<Long> activeUids;

    private boolean audioRecording;

    /**
     * 20 MiB, that is 20 * 1024 * 1024 = 20,971,520 bytes; free space at or below this triggers
     * onStorageLow.
     */
    private static final int STORAGE_MIN_THRESH = 20 * 1024 * 1024;

    /**
     * Polls free space once per second and reposts itself only while space is above the threshold,
     * so after one low-storage report or a StatFs failure, polling stops until a later initialize
     * posts it again.
     */
    private Runnable storageCheckTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public final void run() {
            StatFs fs = null;
            File cacheDir = Environment.getExternalStorageDirectory();
            try {
                fs = new StatFs(cacheDir.getPath());
            } catch (IllegalArgumentException e) {
                Trace.debug(TAG, "StatFs exception, " + e.getMessage());
                fs = null;
            }
            if (fs != null) {
                long blockSize;
                long availableBlocks;
                // The long-returning StatFs getters exist from API 18; older devices use the int
                // versions.
                if (SdkVersion.isSdkAtLeast(18)) {
                    blockSize = fs.getBlockSizeLong();
                    availableBlocks = fs.getAvailableBlocksLong();
                } else {
                    blockSize = fs.getBlockSize();
                    availableBlocks = fs.getAvailableBlocks();
                }
                // Example: 4096-byte blocks with 5,000 available gives 20,480,000 bytes, under the
                // threshold, so the listener is told and the task is not reposted.
                long rest = blockSize * availableBlocks;
                if (rest <= STORAGE_MIN_THRESH) {
                    // Checked under the lock because release may have cleared the listener between
                    // posting and running.
                    synchronized (lock) {
                        if (initialized && storageListener != null) {
                            storageListener.onStorageLow(rest);
                        }
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };


    public RecEngine() {
        Trace.debug(TAG, "ctor");
        this.activeUids = new HashSet<Long>();
        this.audioRecording = false;
    }

    /**
     * 初始化本地录制
     *
     * @param listener       事件监听器
     * @param recordListener 磁盘监听器
     * @param path           保存录制文件的路径
     * @return boolean
     * @see LocalRecorder#initialize(
     * LocalRecorder.RecordEventListener, LocalRecorder.RecordListener, String)
     */
    @Override
    public final boolean initialize(LocalRecorder.RecordEventListener listener,
                                    LocalRecorder.RecordListener recordListener, String path) {
        // Fast path without the lock; repeated calls return true and keep the first listeners and
        // path.
        if (initialized) {
            Trace.warn(TAG, "local record is already initialized");
            return true;
        }

        Trace.info(TAG, "init local recorder, file path:" + path);
        // Arguments are validated before anything is stored; a null storage listener is accepted.
        Check.checkArgument(listener != null);
        Check.checkArgument(TextUtil.isNotEmpty(path));
        synchronized (lock) {

            // Rechecked under the lock so two threads passing the first check cannot both create a
            // native handle.
            if (initialized) {
                Trace.warn(TAG, "local record is already initialized");
                return true;
            }

            this.listener = listener;
            this.storageListener = recordListener;
            this.nativeHandle = create(path);
            // A zero handle leaves the engine uninitialized and returns false, so initialize can
            // be tried again.
            this.initialized = nativeHandle != 0;
            if (initialized) {
                // Trace.retain happens only on success and is balanced by Trace.release in
                // release.
                Trace.retain();
                // The first storage check runs one second later.
                handler.postDelayed(storageCheckTask, 1000);
            }
            return initialized;
        }
    }

    /**
     * 释放本地录制资源
     *
     * @see LocalRecorder#release()
     */
    @Override
    public final void release() {
        Trace.info(TAG, "dispose local recorder");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return;
            }
            // Polling is stopped first so no storage check stays queued for an engine being torn
            // down.
            handler.removeCallbacks(storageCheckTask);

            if (this.activeUids != null && activeUids.size() > 0) {
                // Copied to an array because stopUserRecording removes from activeUids; removing
                // while iterating the set itself would throw ConcurrentModificationException.
                Long[] uids = new Long[this.activeUids.size()];
                this.activeUids.toArray(uids);
                for (long uid : uids) {
                    stopUserRecording(uid);
                }
                this.activeUids.clear();
            }

            // Audio is stopped and flushed before the handle is disposed, since both stop paths
            // call flush with that handle.
            stopAudioRecording();
            dispose(nativeHandle);
            listener = null;
            storageListener = null;
            initialized = false;
            Trace.release();
        }
    }

    /**
     * 开启用户录制
     *
     * @param uid 用户ID
     * @return boolean
     * @see LocalRecorder#startUserRecording(long)
     */
    @Override
    public final boolean startUserRecording(long uid) {
        Trace.info(TAG, "request for starting av local recording, uid:" + uid);
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }
            // Already-recording uids return true without calling the listener again.
            if (activeUids.contains(uid)) {
                Trace.warn(TAG, " user " + uid + " is already start av recoding!");
                return true;
            } else if (listener.setUserRecording(uid, nativeHandle)) {
                activeUids.add(uid);
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * 停止用户录制
     *
     * @param uid 用户ID
     * @return boolean
     * @see LocalRecorder#stopUserRecording(long)
     */
    @Override
    public final boolean stopUserRecording(long uid) {
        Trace.info(TAG, "stop av local recording, uid:" + uid);
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }
            // The listener gets handle 0, which the interface defines as stop, then the stream is
            // flushed with the uid and type 1. An unknown uid only logs, and the method still
            // returns true.
            if (activeUids.contains(uid)) {
                listener.setUserRecording(uid, 0);
                activeUids.remove(uid);
                //刷新录制数据，写入文件
                flush(nativeHandle, uid, 1);
            } else {
                Trace.warn(TAG, "user " + uid + " is not start av recording!");
            }
            return true;
        }
    }

    /**
     * 开启音频录制
     *
     * @return boolean
     * @see LocalRecorder#startAudioRecording()
     */
    @Override
    public final boolean startAudioRecording() {

        Trace.info(TAG, "request for starting audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }
            if (!audioRecording) {
                // The flag takes the listener's result, so a refused start leaves it false and a
                // later call retries.
                audioRecording = listener.setAudioRecording(nativeHandle);
            } else {
                Trace.warn(TAG, "local audio recording is already start!");
            }
            return audioRecording;
        }
    }

    /**
     * 停止音频录制
     *
     * @return boolean
     * @see LocalRecorder#stopAudioRecording()
     */
    @Override
    public final boolean stopAudioRecording() {
        Trace.info(TAG, "stop audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }
            if (audioRecording) {

                // Audio is flushed with uid 0 and type 2, where user streams use type 1. Both
                // branches return true.
                listener.setAudioRecording(0);
                //刷新录制数据，写入文件
                flush(nativeHandle, 0, 2);
                audioRecording = false;
                return true;
            } else {
                Trace.warn(TAG, "local audio recording is already stop!");
                return true;
            }
        }
    }

    /**
     * Builds the native recorder for the given directory path; initialize treats a returned 0 as
     * failure.
     */
    native long create(String path);

    native void flush(long nativeHandle, long uid, int type);

    native void dispose(long nativeHandle);


}
