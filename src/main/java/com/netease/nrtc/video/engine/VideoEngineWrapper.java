/*
 * Routes video calls either to the one local VideoEngine or to per-session VideoReceiver objects
 * held in a VideoReceiverManager. Every operation first checks the initialized flag through
 * isEngineReady, and does nothing or returns a default while it is false. Calls whose session ID
 * equals localChannel go to the engine. Other IDs are looked up in the manager's receiver map
 * under the manager's lock: the write lock to add or remove entries, the read lock for lookups.
 * Session IDs with no receiver are ignored without error.
 */
package com.netease.nrtc.video.engine;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.context.EngineContext;
import com.netease.nrtc.video.VideoReceiverManager;
import com.netease.nrtc.video.control.RemoteVideoReceiver;
import com.netease.nrtc.video.control.VideoEngine;
import com.netease.nrtc.video.control.VideoReceiver;
import com.netease.nrtc.video.control.VideoSender;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the local video engine and the remote video receivers.
 */
public final class VideoEngineWrapper {
    public VideoEngine engine = null;
    public VideoReceiverManager receiverManager = null;
    /**
     * Gate read by isEngineReady; the constructor leaves it false, and every public method below
     * is a no-op or returns a default until it becomes true.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Session ID of the local sender; session-based methods send calls for this ID to engine
     * instead of searching the receiver map.
     */
    public long localChannel;

    /**
     * The sender and the receiver manager get the same listener, so local and remote video events
     * reach one place.
     */
    public VideoEngineWrapper(Context ctx, EngineContext engineContext, VideoEventListener eventListener) {

        engine = VideoSender.create(ctx, engineContext, eventListener);
        receiverManager = new VideoReceiverManager(ctx, eventListener);

        Trace.i("VideoEngine", "video engine create");
    }

    public boolean isEngineReady() {
        if (!initialized.get()) {
            Trace.i("VideoEngine", "vie engine not initialized");
            return false;
        }
        return true;
    }

    public void createChannel(long sessionId, int ver, int vBufferStrategy) {
        Trace.i("VideoEngine", "create channel :" + sessionId + ",video_jb_strategy  " + vBufferStrategy
                + ",ver " + ver);

        if (isEngineReady()) {
            VideoReceiverManager manager = receiverManager;
            try {
                // The write lock is needed because the map is modified; lookups in the other
                // methods wait until the new receiver is fully set up.
                manager.lock.writeLock().lock();
                // A duplicate session ID keeps the existing receiver and only logs a warning.
                if (manager.receivers.get(sessionId) == null) {
                    VideoReceiver receiver = new RemoteVideoReceiver(manager.context, manager.sharedResource,
                            manager.framePool, manager.listener, sessionId, ver, vBufferStrategy);
                    manager.receivers.put(sessionId, receiver);
                    // New receivers copy the manager's current deviceOrientation and autoRotate
                    // values when they are created.
                    receiver.setDeviceOrientation(manager.deviceOrientation.get());
                    receiver.setAutoRotate(manager.autoRotate.get());
                } else {
                    Trace.w("ReceiverManager", "receiver already exist: " + sessionId);
                }
            } finally {
                manager.lock.writeLock().unlock();
            }
        }
    }

    public void destroyChannel(long sessionId) {
        Trace.i("VideoEngine", "destroy channel :" + sessionId);

        if (isEngineReady()) {
            VideoReceiverManager manager = receiverManager;
            try {
                manager.lock.writeLock().lock();
                VideoReceiver receiver = manager.receivers.get(sessionId);
                if (receiver != null) {
                    // The receiver is released before its entry is dropped; delete runs even with
                    // no receiver, and SparseArray.delete on a missing key does nothing.
                    receiver.release();
                }
                manager.receivers.delete(sessionId);
            } finally {
                manager.lock.writeLock().unlock();
            }
        }
    }

    public void setFixedCropRatio(int ratio) {
        Trace.i("VideoEngine", "set fixed crop ratio :" + ratio);

        if (isEngineReady()) {
            // Forwards the ratio to engine.setFixedCropRatio.
            engine.setFixedCropRatio(ratio);
        }
    }

    public void forceKeyFrame() {
        Trace.d("VideoEngine", "force key frame ");

        if (isEngineReady()) {
            // Delegates to engine.requestKeyFrame.
            engine.requestKeyFrame();
        }
    }

    public void setVideoFormat(long sessionID, int format) {
        Trace.i("VideoEngine", "set video format: channel  " + sessionID + ",format " + format);
        if (isEngineReady()) {
            // The local channel gets the value through engine.setVideoFormat; any other ID is looked
            // up under the read lock, since the map is only read.
            if (sessionID == localChannel) {
                engine.setVideoFormat(format);
            } else {
                VideoReceiverManager manager = receiverManager;
                try {
                    manager.lock.readLock().lock();
                    VideoReceiver receiver = manager.receivers.get(sessionID);
                    if (receiver != null) {
                        receiver.setVideoFormat(format);
                    }
                } finally {
                    manager.lock.readLock().unlock();
                }
            }
        }

    }

    public void setProtocolVersion(long sessionID, int versionInfo) {
        Trace.i("VideoEngine", "set protocol version: channel " + sessionID + ",version "
                + versionInfo);
        if (isEngineReady()) {

            if (sessionID == localChannel) {
                // For the local channel the value goes to engine.setProtocolVersion; remote receivers
                // get it through setProtocolVersion.
                engine.setProtocolVersion(versionInfo);
            } else {
                VideoReceiverManager manager = receiverManager;
                try {
                    manager.lock.readLock().lock();
                    VideoReceiver receiver = manager.receivers.get(sessionID);
                    if (receiver != null) {
                        receiver.setProtocolVersion(versionInfo);
                    }
                } finally {
                    manager.lock.readLock().unlock();
                }
            }
        }
    }

    public void startRendering(long sessionID) {
        Trace.i("VideoEngine", "start rending:  " + sessionID);
        if (isEngineReady()) {
            // Session ID 0 is treated like localChannel here and in stopRendering, which toggles
            // engine.setRendering instead of a receiver.
            if (sessionID == localChannel || sessionID == 0) {
                engine.setRendering(true);
            } else {
                VideoReceiverManager manager = receiverManager;
                try {
                    manager.lock.readLock().lock();
                    VideoReceiver receiver = manager.receivers.get(sessionID);
                    if (receiver != null) {
                        receiver.setRendering(true);
                    }
                } finally {
                    manager.lock.readLock().unlock();
                }
            }
        }
    }

    public void stopRendering(long sessionID) {
        Trace.i("VideoEngine", "stop rending:  " + sessionID);
        if (isEngineReady()) {
            if (sessionID == localChannel || sessionID == 0) {
                engine.setRendering(false);
            } else {
                VideoReceiverManager manager = receiverManager;
                try {
                    manager.lock.readLock().lock();
                    VideoReceiver receiver = manager.receivers.get(sessionID);
                    if (receiver != null) {
                        receiver.setRendering(false);
                    }
                } finally {
                    manager.lock.readLock().unlock();
                }
            }
        }
    }

    public void startSending() {
        Trace.i("VideoEngine", "start sending");
        if (isEngineReady()) {
            // Sending is switched through engine.setSending, and isSending reports
            // engine.isSending.
            engine.setSending(true);
        }
    }

    public void stopSending() {
        Trace.i("VideoEngine", "stop sending");
        if (isEngineReady()) {
            engine.setSending(false);
        }
    }

    public boolean isSending() {
        Trace.d("VideoEngine", "sending?");
        return isEngineReady() && engine.isSending();
    }

    public void startReceiving(long sessionID) {
        Trace.i("VideoEngine", "start receiving: " + sessionID);
        if (isEngineReady()) {
            VideoReceiverManager manager = receiverManager;
            try {
                manager.lock.readLock().lock();
                // Unlike the rendering calls there is no local-channel branch; the ID is only
                // looked up in the receiver map.
                VideoReceiver receiver = manager.receivers.get(sessionID);
                if (receiver != null) {
                    receiver.setReceiving(true);
                }
            } finally {
                manager.lock.readLock().unlock();
            }
        }
    }

    public void stopReceiving(long sessionID) {
        Trace.i("VideoEngine", "stop receiving: " + sessionID);
        if (isEngineReady()) {
            VideoReceiverManager manager = receiverManager;
            try {
                manager.lock.readLock().lock();
                VideoReceiver receiver = manager.receivers.get(sessionID);
                if (receiver != null) {
                    receiver.setReceiving(false);
                }
            } finally {
                manager.lock.readLock().unlock();
            }
        }
    }

    public void setDeviceOrientation(int rotation) {
        Trace.i("VideoEngine", "set device orientation:" + rotation);
        if (isEngineReady()) {
            // The rotation goes to both the sender's setDeviceOrientation and the manager's
            // setDeviceOrientation.
            engine.setDeviceOrientation(rotation);
            receiverManager.setDeviceOrientation(rotation);
        }
    }

    public void setVideoAutoRotate(boolean isAutoRotate) {
        Trace.i("VideoEngine", "set video auto rotate:" + isAutoRotate);
        if (isEngineReady()) {
            // The flag is passed only to receiverManager.setAutoRotate; the local engine is
            // not touched.
            receiverManager.setAutoRotate(isAutoRotate);
        }
    }

    public void refreshVideoCodec(boolean refresh) {
        Trace.i("VideoEngine", "refresh video codec:" + refresh);

        if (isEngineReady()) {
            // true calls engine.resetVideoCodec and false calls receiverManager.resetAll, so each
            // value reaches only one side.
            if (refresh) {
                engine.resetVideoCodec();
            } else {
                receiverManager.resetAll();
            }
        }
    }

    public CaptureConfig getRequestedCapability() {
        Trace.i("VideoEngine", "requested capability");

        // Before initialization the fallback is 352x288 at 15 fps, the same entry as VideoSizes
        // level 4.
        return !isEngineReady() ? new CaptureConfig(352, 288, 15) : engine.getCaptureConfig();
    }

    public CaptureConfig getRealCapability() {
        Trace.d("VideoEngine", "real capability");

        // Reads engine.getDecodeConfig, with the same fallback as getRequestedCapability.
        return !isEngineReady() ? new CaptureConfig(352, 288, 15) : engine.getDecodeConfig();
    }

    public void setVideoProfile(int width, int height, int fps) {
        Trace.i("VideoEngine", "set video profile: " + width + "x" + height + "@" + fps);

        if (isEngineReady()) {
            engine.setResolution(width, height, fps);
        }
    }

    public boolean isCapturing() {
        Trace.i("VideoEngine", "is capturing?");

        // Uses engine.isCapturing, whereas isSending uses engine.isSending.
        return isEngineReady() && engine.isCapturing();
    }
}
