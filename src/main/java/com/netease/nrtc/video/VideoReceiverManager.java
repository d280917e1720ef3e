/*
 * Keeps the per-session VideoControl objects in receivers, keyed by session id, and sends
 * per-session queries and settings to them under the read lock of receiverLock. Orientation and
 * auto-rotate changes go to every current control and are also stored in atomic fields. The
 * constructor sizes a VideoFrame pool from the app's memory class. Per-session methods answer
 * false, null or 0 when no control exists for the id; configureReceiver throws instead.
 */
package com.netease.nrtc.video;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LongSparseArray;

import com.netease.nrtc.base.pool.ObjectPool;
import com.netease.nrtc.video.codec.CodecStateHolder;
import com.netease.nrtc.video.control.VideoControl;
import com.netease.nrtc.video.listener.VideoEventListener;
import com.netease.nrtc.video.render.ReceiveConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class VideoReceiverManager {

	/**视频通道列表*/
    public LongSparseArray<VideoControl> receivers = new LongSparseArray<>();

	/**设备方向*/
    public AtomicInteger deviceOrientation = new AtomicInteger(0);

	/**是否自动旋转视频*/
    public AtomicBoolean autoRotate = new AtomicBoolean(true);

	/**视频通道读写锁*/
    public ReentrantReadWriteLock receiverLock = new ReentrantReadWriteLock();

	/**视频帧池*/
    public ObjectPool<VideoFrame> framePool;

    public VideoEventListener eventListener;

    public CodecStateHolder.VideoSessionCallback sessionListener;

    public Context context;
    public VideoReceiverManager(Context context, VideoEventListener listener) {
        // getMemoryClass gives the app's heap budget in megabytes; a quarter of it, in bytes,
        // becomes the pool size argument, e.g. 192 MB gives 48 * 1024 * 1024 = 50331648.
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() / 4;
        framePool = new ObjectPool<>(VideoFrame.class, memClass * 1024 * 1024);
        this.eventListener = listener;
        this.context = context;
    }

    /**
     * 设置设备方向
     *
     * @param orientation 设备方向
     */
    public final void setDeviceOrientation(final int orientation) {
        try {
            receiverLock.readLock().lock();
            // Each non-null control gets the new orientation before the shared value is stored.
            for (int i = 0; i < receivers.size(); i++) {
                VideoControl control = receivers.valueAt(i);
                if (control != null) {
                    control.setDeviceOrientation(orientation);
                }
            }
			deviceOrientation.set(orientation);
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 启用/禁用视频自动旋转
     *
     * @param enable enable
     */
    public final void setAutoRotate(boolean enable) {
        try {
            receiverLock.readLock().lock();
            // Each non-null control gets the flag before autoRotate is stored, as with orientation
            // above.
            for (int i = 0; i < receivers.size(); i++) {
                VideoControl control = receivers.valueAt(i);
                if (control != null) {
                    control.setAutoRotate(enable);
                }
            }
            autoRotate.set(enable);
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 指定用户是否有视频接入
     *
     * @param sessionId sessionId
     * @return true: 接入, false: 没有
     */
    public final boolean isReceiving(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // A session with no control reports false rather than throwing.
            return control != null && control.isReceiving();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 对指定用户的画面截图
     *
     * @param sessionId sessionId
     * @return true: 已提交截图, false: 没有
     */
    public final boolean takeSnapshot(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // false covers both a missing control and a control whose own takeSnapshot returned
            // false.
            return control != null && control.takeSnapshot();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 还原所有设置
     */
    public final void resetAll() {
        // Releases each control but leaves it in receivers; deviceOrientation and autoRotate keep
        // their values.
        try {
            receiverLock.readLock().lock();
            for (int i = 0; i < receivers.size(); i++) {
                VideoControl control = receivers.valueAt(i);
                if (control != null) {
                    control.release();
                }
            }
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 指定用户是否使用硬件解码
     *
     * @param sessionId sessionId
     * @return true: 硬件解码, false：没有
     */
    public final boolean isUsingHwDecoder(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            return control != null && control.isUsingHwDecoder();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 新增/更新接收端
     *
     * @param sessionId    sessionId
     * @param render       需显示的视频通道
     * @param mirror       是否镜像
     * @param scalingType  缩放类型
     * @return true: 配置成功, false：配置失败
     */
    public final boolean configureReceiver(final long sessionId, ReceiveConfig render,
                                           boolean mirror, int scalingType) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            if (control == null) {
                // Unlike the other per-session methods, a missing control throws a
                // RuntimeException; the finally block still releases the read lock.
                throw new RuntimeException("can not find user " + sessionId + " video receiver");
            }
            return control.attachRender(render, mirror, scalingType);
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 为指定用户注册音视频录制
     *
     * @param sessionId sessionId
     * @return true: 注册成功, false: 失败
     */
    public final boolean registerAvRecording(long sessionId, long index) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // index is passed unchanged to the control's registerAvRecording; a missing control
            // gives false.
            return control != null && control.registerAvRecording(index);
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 获取指定用户的视频画面尺寸
     *
     * @param sessionId sessionId
     * @return 尺寸数组
     */
    public final int[] getVideoSize(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // null when the session has no control, otherwise the array from getPreviewSizes.
            return control == null ? null : control.getPreviewSizes();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 获取指定用户的视频帧信息
     *
     * @param sessionId sessionId
     * @return 宽, 高, 旋转方向
     */
    public final int[] getFrameInfo(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // null when the session has no control, otherwise the control's getFrameInfo array.
            return control == null ? null : control.getFrameInfo();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 获取指定用户的画面旋转信息
     *
     * @param sessionId sessionId
     * @return 旋转信息
     */
    public final int[] getRotationInfo(final long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            return control == null ? null : control.getSupportedFps();
        } finally {
            receiverLock.readLock().unlock();
        }
    }

    /**
     * 获取当前帧率
     */
    public final int getFrameRate(long sessionId) {
        try {
            receiverLock.readLock().lock();
            VideoControl control = receivers.get(sessionId);
            // 0 when the session has no control.
            return control == null ? 0 : control.getMaxFrameInterval();
        } finally {
            receiverLock.readLock().unlock();
        }
    }
}
