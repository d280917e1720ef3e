/*
 * Manages one remote video session's receive path. A self-rescheduling RenderLoop on a worker
 * Handler pulls frames from a VideoJitterBuffer and registers a native codec on the first complete
 * frame after codecNeedsRegister is set. It passes each frame to VideoNative for rendering and
 * returns it to the shared ObjectPool. Public setters store flags under small dedicated locks,
 * while the worker handler, guarded by workerLock, gates every task that must run on the worker:
 * snapshots, renderer swaps, AV recording and listener callbacks. stopWorker tears native state
 * down on the worker, then clears the handler so later posts are skipped. Statistics gathered
 * inside the loop are read back through getSupportedFps, getPreviewSizes and getMaxFrameInterval.
 */
package com.netease.nrtc.video.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.pool.ObjectPool;
import com.netease.nrtc.base.thread.ThreadGuard;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.config.FeatureKey;
import com.netease.nrtc.config.Features;
import com.netease.nrtc.utility.DeviceInfo;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.SnapshotWriter;
import com.netease.nrtc.video.VideoFrame;
import com.netease.nrtc.video.VideoJitterBuffer;
import com.netease.nrtc.video.VideoNative;
import com.netease.nrtc.video.codec.CodecLookup;
import com.netease.nrtc.video.codec.HwDecoderSupport;
import com.netease.nrtc.video.control.strategy.FrameRecord;
import com.netease.nrtc.video.core.VideoConfig;
import com.netease.nrtc.video.core.VideoEventListener;
import com.netease.nrtc.video.egl.CodecStateHolder;
import com.netease.nrtc.video.render.NativeVideoRenderer;
import com.netease.nrtc.video.render.ReceiveConfig;
import com.netease.nrtc.video.render.RenderCallbacks;
import com.netease.nrtc.video.render.SurfaceRenderer;
import com.netease.nrtc.video.sync.timing.FrameTimer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 对远端视频流接收渲染的管理
 */
public final class VideoReceiver extends VideoControl implements SnapshotWriter.WriteCallback, RenderCallbacks {

    private static AtomicInteger instanceCount = new AtomicInteger(0);

    private String logTag = "VideoReceiver";
    /**
     * Guards handler: every post to the worker and every null check of handler happens under this
     * lock, so stopWorker cannot clear the handler between another thread's check and its post.
     */
    private final Object workerLock;

    private Context context;
    private VideoNative nativeVideo = new VideoNative();
    private VideoEventListener listener;
    private VideoJitterBuffer jitterBuffer;
    private ObjectPool<VideoFrame> frameQueue;
    private ThreadGuard threadGuard;

    private boolean firstFrameReported = false;
    private boolean initialized = false;
    private boolean started = false;

    /**
     * Id of the decoder last chosen by configureCodec; read under codecLock by isUsingHwDecoder
     * and by the render loop's error handling.
     */
    private int decoderType = 1;
    private int videoCodecType = 5;
    /**
     * Starts true so the first complete frame registers a codec; set again by a format change,
     * release(), stopWorker and certain negative render results.
     */
    private boolean codecNeedsRegister = true;
    /**
     * Once set, configureCodec treats the session as software mode and picks decoder 2, unless a
     * codec override or the HW_DECODER feature takes precedence.
     */
    private boolean codecFailed = false;
    private final Object codecLock = new Object();

    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Read by watchdogTask, which stops the worker when this time is more than 30 seconds in the
     * past.
     */
    private AtomicLong lastWorkerActive = new AtomicLong(0);

    private NativeVideoRenderer nativeRenderer = null;
    private ReceiveConfig renderer = null;
    private final Object rendererLock = new Object();

    private boolean receiving = false;
    private final Object receivingLock = new Object();
    private boolean rendering = false;
    private final Object renderLock = new Object();
    private long sessionId = 0;
    private final Object sessionLock = new Object();
    private int deviceOrientation = 0;
    private final Object orientationLock = new Object();
    private boolean mirror;
    private int scalingType;
    private boolean autoRotate = true;
    private final Object autoRotateLock = new Object();
    private int protocolVersion;
    private final Object protocolLock = new Object();
    private FrameTimer frameTimer;
    private CodecStateHolder.VideoSessionCallback eglContextProvider;

    private final Object eglLock = new Object();
    private CodecStateHolder eglContext;

    private final Object statsLock = new Object();
    private long timestamp;
    private final Object timestampLock = new Object();
    /**
     * lastFrameTime and maxFrameInterval are written by the render loop on the worker and read and
     * reset by getMaxFrameInterval on the caller's thread, hence volatile.
     */
    private volatile long lastFrameTime = 0;
    private volatile int maxFrameInterval = 0;

    /**
     * Written under workerLock by onFrameInfo (width, height) and onRotationChanged (rotation).
     */
    private final int[] frameStats = new int[3];   /* width, height, orientation */
    private int videoWidth;
    private int renderedFrames;

    /**
     * All fields are assigned while holding workerLock, so another thread that later takes that
     * lock sees them fully set.
     */
    public VideoReceiver(Context context, CodecStateHolder.VideoSessionCallback eglContextProvider,
                         ObjectPool<VideoFrame> frameQueue, VideoEventListener listener,
                         long sessionId, int protocolVersion, int videoStrategy) {
        this.workerLock = new Object();
        synchronized (workerLock) {
            this.context = context;
            this.listener = listener;
            this.sessionId = sessionId;
            this.protocolVersion = protocolVersion;
            this.frameQueue = frameQueue;
            // The jitter buffer's key frame requests are forwarded to the listener with this
            // session id; the render loop also uses this requester after a second without frames.
            this.jitterBuffer = new VideoJitterBuffer(sessionId, new VideoJitterBuffer.KeyFrameRequester() {
                @Override
                public final void requestKeyFrame(long sessionId) {
                    if (VideoReceiver.this.listener != null)
                        VideoReceiver.this.listener.onKeyFrameRequest(sessionId);
                }
            });

            threadGuard = new ThreadGuard();
            frameTimer = new FrameTimer();
            this.eglContextProvider = eglContextProvider;

            // A videoStrategy of 1 disables the strategy path; any other value makes the render
            // loop record a FrameRecord per frame and take its delay from
            // strategyStats.computeDelay.
            jitterBuffer.useStrategy = videoStrategy != 1;

            Trace.i(logTag, this.sessionId, "create receiver");
        }
    }

    private boolean isWorkerAlive() {
        synchronized (workerLock) {
            return handler != null;
        }
    }

    /**
     * Posts the callable to the worker and blocks until it has run, then returns its result. It
     * returns false when there is no worker, when the post is rejected, or when the callable
     * throws, because holder.value keeps its default.
     */
    private boolean runOnWorker(final Callable<Boolean> callable) {
        final class BooleanHolder {
            public boolean value;
        }
        final BooleanHolder holder = new BooleanHolder();
        final CountDownLatch latch = new CountDownLatch(1);
        boolean submitted = false;
        synchronized (workerLock) {
            if (handler == null) {
                return false;
            }

            submitted = handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.value = callable.call();
                    } catch (Exception e) {
                        Trace.e(logTag, getSessionId(), "run on worker error: " + e);
                    }
                    // The countdown follows the catch block, so the waiting caller is released
                    // even when the callable throws.
                    latch.countDown();
                }
            });
        }
        // Waiting happens outside workerLock, so worker tasks that take workerLock cannot deadlock
        // with this caller.
        if (submitted) {
            ThreadUtils.await(latch);
        }
        return holder.value;
    }

    private long getSessionId() {
        synchronized (sessionLock) {
            return sessionId;
        }
    }

    @Override
    public final void setReceiving(boolean enable) {
        Trace.i(logTag, getSessionId(), "enableReceiving ->" + enable);
        synchronized (receivingLock) {
            receiving = enable;
        }

        // Disabling receiving stops the worker; enabling it only sets the flag.
        if (!enable) {
            stopWorker();
        }
    }

    @Override
    public final void setRendering(boolean enable) {
        Trace.i(logTag, getSessionId(), "enableRending ->" + enable);
        synchronized (renderLock) {
            rendering = enable;
        }
    }

    public final boolean isRendering() {
        synchronized (renderLock) {
            return rendering;
        }
    }

    @Override
    public final boolean isReceiving() {
        synchronized (receivingLock) {
            return receiving;
        }
    }

    @Override
    public final void setDeviceOrientation(int orientation) {
        Trace.i(logTag, getSessionId(), "setDeviceOrientation ->" + orientation);
        synchronized (orientationLock) {
            deviceOrientation = orientation;
        }
    }

    private int getDeviceOrientation() {
        synchronized (orientationLock) {
            return deviceOrientation;
        }
    }

    @Override
    public final void setAutoRotate(boolean enable) {
        Trace.i(logTag, getSessionId(), "set video auto rotate");
        synchronized (autoRotateLock) {
            autoRotate = enable;
        }
    }

    private boolean isAutoRotate() {
        synchronized (autoRotateLock) {
            return autoRotate;
        }
    }

    @Override
    public final boolean takeSnapshot() {
        // A snapshot is queued only while both receiving and rendering are on. The return value
        // reports whether the delayed post was accepted, not whether the snapshot succeeded.
        if (isReceiving() && isRendering()) {
            synchronized (workerLock) {
                if (handler != null) {
                    return handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nativeVideo.takeSnapshot();
                        }
                    }, 10);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Stops the loop before teardown: stopFlag keeps RenderLoop from rescheduling, and the
     * watchdog is removed. Native render, codec, renderer and EGL cleanup runs on the worker
     * itself. codecNeedsRegister is then set so the next start registers a codec again.
     */
    private void stopWorker() {
        Trace.i(logTag, getSessionId(), "try stop worker");
        final CountDownLatch stopLatch = new CountDownLatch(1);

        synchronized (workerLock) {
            if (handler == null) {
                Trace.i(logTag, sessionId, "worker is already stopped");
                return;
            }

            renderLoop.stopFlag.set(true);
            handler.removeCallbacks(watchdogTask);
            ThreadUtils.runOnHandler(handler, new Runnable() {
                @Override
                public final void run() {
                    // The native render target is detached before dispose, and the Java-side
                    // renderer and EGL wrappers are released afterward.
                    nativeVideo.setRender(0L);
                    nativeVideo.dispose();
                    if (nativeRenderer != null) {
                        nativeRenderer.release();
                        nativeRenderer = null;
                    }
                    if (eglContext != null) {
                        eglContext.release();
                        eglContext = null;
                    }
                    threadGuard.boundThread = null;
                    stopLatch.countDown();
                }
            });
            // The handler is cleared while still holding the lock. Tasks already queued still run,
            // because the thread is only quit after the wait below.
            handler = null;
        }

        synchronized (codecLock) {
            codecNeedsRegister = true;
        }

        // The wait is capped at 200 ms, so a stuck worker delays the caller by at most that long
        // before the thread is quit anyway.
        ThreadUtils.await(stopLatch, 200);
        handlerThread.quit();
        Trace.i(logTag, getSessionId(), "stop worker done");
    }

    @Override
    public final void setProtocolVersion(int version) {
        Trace.i(logTag, getSessionId(), "set protocol ver -> " + version);
        synchronized (protocolLock) {
            protocolVersion = version;
        }
    }

    private int getProtocolVersion() {
        synchronized (protocolLock) {
            return protocolVersion;
        }
    }

    @Override
    public final void setVideoFormat(int format) {
        Trace.i(logTag, getSessionId(), "set video codec type -> " + format);
        synchronized (codecLock) {
            // Only a real change of format forces re-registration; setting the same format keeps
            // the current codec.
            if (videoCodecType != format) {
                videoCodecType = format;
                codecNeedsRegister = true;
            }
        }
    }

    @Override
    public final void release() {
        Trace.i(logTag, getSessionId(), "refresh video codec");
        synchronized (codecLock) {
            codecNeedsRegister = true;
        }
    }

    @Override
    public final void dispose() {
        // setReceiving(false) calls stopWorker a second time, which returns early because handler
        // is already null.
        stopWorker();
        setReceiving(false);
        setRendering(false);

        synchronized(rendererLock) {
            if(renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
        jitterBuffer.reset();
        Trace.i(logTag, getSessionId(), "dispose receiver");
    }

    /**
     * Must run on the worker thread (threadGuard.check). Decoder choice goes in order: an explicit
     * codec override, then HW_DECODER with hardware support (4), then software mode (2), then a
     * size heuristic that may pick 4. Otherwise it stays 1. The native registration result is
     * returned, and the caller treats non-zero as failure.
     */
    private int configureCodec(int width, int height) {
        threadGuard.check();

        // Each registration builds a fresh EGL wrapper from the provider, releasing any previous
        // one first.
        if (Features.isEnabled(FeatureKey.HW_EGL_CONTEXT)) {
            synchronized (eglLock) {
                CodecStateHolder.VideoSessionCallback callback = eglContextProvider;
                if (eglContext != null) {
                    Trace.e(logTag, "Egl context already set.");
                    eglContext.release();
                    eglContext = null;
                }
                eglContext = CodecStateHolder.wrap(callback);
                nativeVideo.setVideoHwAcceleration(nativeVideo.nativeHandle, eglContext.getEglContext());
            }
        }

        // Software mode applies when protocolVersion is zero or negative, or after codecFailed was
        // set.
        boolean swMode = !(getProtocolVersion() > 0) || codecFailed;

        int decoder = 1;
        if (Features.hasValue(FeatureKey.CODEC_OVERRIDE)) {
            decoder = CodecLookup.idOf((String) Features.getValue(FeatureKey.CODEC_OVERRIDE));
        } else if (HwDecoderSupport.isAvailable() && Features.hasValue(FeatureKey.HW_DECODER)) {
            decoder = 4;
        } else if (swMode) {
            decoder = 2;
        } else {
            boolean useHardware = false;
            if (!VideoConfig.swFallbackRequested.get()) {
                // Example: 320x240 = 76800 is not above 153600, so decoder 1 is kept. 640x480 =
                // 307200 is above 153600 but not above 307200, so hardware is tried only when the
                // performance level is below 7. 1280x720 = 921600 tries hardware whenever it is
                // available.
                long streamSize = width * height;
                // large streams, or medium ones on weaker devices, try the hardware decoder
                if (streamSize > 153600L) {
                    useHardware = DeviceInfo.getPerformanceLevel() < 7
                            || streamSize > 307200L;
                    if (useHardware) {
                        useHardware = HwDecoderSupport.isAvailable();
                    }
                }
            } else {
                // When a software fallback was requested, HwDecoderSupport is reset before
                // availability is asked again, and stream size is not considered.
                HwDecoderSupport.reset();
                useHardware = HwDecoderSupport.isAvailable();
            }
            if (useHardware) {
                decoder = 4;
            }
        }
        decoderType = decoder;
        return nativeVideo.registerReceiveCodec(nativeVideo.nativeHandle, decoderType, width, height);
    }

    @Override
    public final boolean isUsingHwDecoder() {
        synchronized (codecLock) {
            return VideoConfig.isHwDecoder(decoderType);
        }
    }

    /**
     * A renderer already attached to this session only gets its mirror and scaling refreshed,
     * returning true without being stored again; one attached to another session throws. Otherwise
     * the renderer is attached and initialized, replaces the stored renderer (the old one is
     * released), and, if the worker runs, is bound to the native side. A null renderer detaches
     * the current one.
     */
    @Override
    public final boolean attachRender(ReceiveConfig renderer, boolean mirror, int scalingType) {
        Trace.i(logTag, getSessionId(), "setup renderer");
        if (renderer != null) {
            if (renderer.isAttachedToSession()) {
                if (renderer.getAttachedSession() != getSessionId()) {
                    throw new RuntimeException("render session conflict!");
                }
                if (!renderer.isExternalRender()) {
                    SurfaceRenderer surfaceRenderer = (SurfaceRenderer) renderer;
                    surfaceRenderer.setMirror(mirror);
                    surfaceRenderer.setScalingType(VideoUtils.toScalingType(scalingType));
                    surfaceRenderer.refreshLayout();
                }
                Trace.i(logTag, getSessionId(), "setup renderer done");
                return true;
            } else if (!renderer.attachToSession(getSessionId())) {
                Trace.e(logTag, getSessionId(), "try attachToSession session error");
                return false;
            }

            if (!renderer.isExternalRender()) {
                SurfaceRenderer surfaceRenderer = (SurfaceRenderer) renderer;
                surfaceRenderer.init(eglContextProvider, this);
                surfaceRenderer.setMirror(mirror);
                surfaceRenderer.setScalingType(VideoUtils.toScalingType(scalingType));
                surfaceRenderer.refreshLayout();
            } else {
                if (!renderer.initialize()) {
                    Trace.e(logTag, getSessionId(), "render init error");
                    return false;
                }
            }
        }
        synchronized (rendererLock) {
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }
            this.renderer = renderer;
            if (renderer != null) {
                this.mirror = mirror;
                this.scalingType = scalingType;
            }
        }
        final CountDownLatch latch = new CountDownLatch(1);
        boolean posted;
        synchronized (workerLock) {
            if (handler == null) {
                // Without a worker the renderer is only stored, and the call counts as success.
                return true;
            }
            // Posted at the front of the queue so the native renderer swap happens before any
            // pending render loop run.
            posted = handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    synchronized (rendererLock) {
                        if (nativeRenderer != null) {
                            nativeRenderer.release();
                            nativeRenderer = null;
                        }
                        if (VideoReceiver.this.renderer != null) {
                            nativeRenderer = new NativeVideoRenderer(VideoReceiver.this.renderer);
                            nativeVideo.setRender(nativeRenderer.handle);
                        } else {
                            // release render
                            nativeVideo.setRender(0L);
                        }
                    }
                    latch.countDown();
                }
            });
        }
        if (posted) {
            ThreadUtils.await(latch);
        }
        return posted;
    }

    /**
     * The timestamp is stored first. With no worker the call returns true; otherwise the native
     * enableAVRecording runs on the worker and its result is returned.
     */
    @Override
    public final boolean registerAvRecording(final long timestamp) {
        synchronized (timestampLock) {
            this.timestamp = timestamp;
        }
        if (!isWorkerAlive())
            return true;
        return runOnWorker(new Callable() {
            @Override
            public Boolean call() {
                return nativeVideo.enableAVRecording(timestamp);
            }
        });
    }

    @Override
    public final void onRotationChanged(final int rotation) {
        synchronized (workerLock) {
            // The rotation is stored at once; the listener is notified later on the worker, and
            // not at all when no worker exists.
            frameStats[2] = rotation;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRotationChanged(getSessionId(), rotation);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onVideoStarted() {
        synchronized (workerLock) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoStarted(getSessionId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Only width and height are stored here; the rotation is forwarded to the listener but not
     * kept in frameStats.
     */
    @Override
    public final void onFrameInfo(final int width, final int height, final int rotation) {
        synchronized (workerLock) {
            frameStats[0] = width;
            frameStats[1] = height;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFrameInfo(getSessionId(), width, height, rotation);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final int[] getPreviewSizes() {
        synchronized (statsLock) {
            // Returns videoWidth and the count of frames that passed the render step
            // (renderedFrames), read together under statsLock.
            return new int[]{videoWidth, renderedFrames};
        }
    }

    @Override
    public final int[] getFrameInfo() {
        // Returns frameStats as width, height and rotation.
        return frameStats;
    }

    /**
     * Returns the render-gap statistics kept in the jitter buffer by RenderLoop. In order: the
     * percentage of the last window not covered by gaps under 400 ms, the percentage spent in gaps
     * of 200 to 400 ms, 2000 minus the current window's accumulated gap sums, and the current 200
     * to 400 ms sum.
     */
    @Override
    public final int[] getSupportedFps() {
        if (jitterBuffer != null) {
            VideoJitterBuffer jitter = jitterBuffer;
            return new int[] {
                    jitter.frameDropCount,
                    jitter.sizeSnapshot,
                    2000 - jitter.ptsSnapshot - jitter.rotationSnapshot,
                    jitter.rotationSnapshot
            };
        }
        return new int[4];
    }

    @Override
    public final int getMaxFrameInterval() {
        // Returns the largest gap between frames reaching the render step since the previous call,
        // then resets it. A zero result also clears lastFrameTime, so the next gap is not measured
        // from a stale time.
        int maxInterval = maxFrameInterval;
        if (maxInterval == 0) {
            lastFrameTime = 0;
        }
        maxFrameInterval = 0;
        return maxInterval;
    }

    private RenderLoop renderLoop;
    private Runnable watchdogTask = new Runnable() {
        @Override
        public final void run() {
            // Re-arms itself every 30 seconds while a worker exists; once lastWorkerActive is more
            // than 30 seconds old, it stops the worker instead.
            if (SystemClock.elapsedRealtime() - lastWorkerActive.get() > 30000L) {
                Trace.i(logTag, getSessionId(), "worker died!");
                stopWorker();
            } else {
                synchronized (workerLock) {
                    if (handler != null) {
                        handler.postDelayed(this, 30000L);
                    }
                }
            }
        }
    };

    /**
     * Each run handles at most one renderable frame. It skips stale, empty or failed frames within
     * the same run, stops after a render or an empty poll, and then reschedules itself after
     * nextDelay.
     */
    private final class RenderLoop implements Runnable {

        VideoReceiver owner;
        AtomicBoolean stopFlag;

        private long lastTimestamp;
        private int renderResult;
        private int consecutiveRenders;
        private int emptyRuns;
        private int renderDelay;
        private long firstFrameTime;
        private long firstFramePts;
        private long lastRunTime;
        private long nextDelay;

        @Override
        public void run() {
            owner.threadGuard.check();
            boolean hasFrame = false;
            while (!stopFlag.get()) {
                VideoFrame frame;
                // With exactly one pending key frame the frame is taken via pollFrame, skipping
                // the gap statistics and the no-frame key frame request below.
                if (owner.jitterBuffer.pendingKeyFrames == 1) {
                    frame = owner.jitterBuffer.pollFrame();
                } else {
                    frame = owner.jitterBuffer.pollFrameOnRequest();
                    long currentTime = SystemClock.elapsedRealtime();
                    // lastCaptureTime marks the last time a frame was obtained. After more than a
                    // second without one, and not while buffering, a key frame is requested and
                    // the timer is reset, so requests repeat at most once per second.
                    if (owner.jitterBuffer.lastCaptureTime == 0 || frame != null) {
                        owner.jitterBuffer.lastCaptureTime = currentTime;
                    } else if (currentTime - owner.jitterBuffer.lastCaptureTime > 1000L && !owner.jitterBuffer.buffering) {
                        owner.jitterBuffer.lastCaptureTime = currentTime;
                        if (owner.jitterBuffer.keyFrameRequester != null) {
                            owner.jitterBuffer.keyFrameRequester.requestKeyFrame(owner.jitterBuffer.sessionId);
                        }
                        Trace.d("VideoBuffer", owner.jitterBuffer.sessionId,
                                "#R #reponse request key frame for long time no frame to render");
                    }
                    // nextFrameSeq marks the start of the current statistics window.
                    if (owner.jitterBuffer.nextFrameSeq == 0) {
                        owner.jitterBuffer.nextFrameSeq = currentTime;
                    }
                    if (frame != null) {
                        // The gap between consecutive obtained frames is sorted by size: under 200
                        // ms it adds to ptsSnapshot, 200 to 399 ms adds to rotationSnapshot, and
                        // 400 ms or more adds to neither.
                        if (owner.jitterBuffer.firstTimestamp != 0) {
                            long processTime = currentTime - owner.jitterBuffer.firstTimestamp;
                            if (processTime < 200) {
                                owner.jitterBuffer.ptsSnapshot = (int) (owner.jitterBuffer.ptsSnapshot + processTime);
                            } else if (processTime < 400) {
                                owner.jitterBuffer.rotationSnapshot = (int) (owner.jitterBuffer.rotationSnapshot + processTime);
                            }
                        }
                        owner.jitterBuffer.firstTimestamp = currentTime;
                    }

                    int elapsed = (int) (currentTime - owner.jitterBuffer.nextFrameSeq);
                    // Example window: elapsed 2500, ptsSnapshot 1800, rotationSnapshot 300 gives
                    // sizeSnapshot 300*100/2500 = 12 and frameDropCount (2500-1800-300)*100/2500 =
                    // 16. Both sums then reset, and a new window starts.
                    if (elapsed > 2000) {
                        owner.jitterBuffer.sizeSnapshot = owner.jitterBuffer.rotationSnapshot * 100 / elapsed;
                        owner.jitterBuffer.frameDropCount = (elapsed - owner.jitterBuffer.ptsSnapshot - owner.jitterBuffer.rotationSnapshot) * 100 / elapsed;
                        if (owner.jitterBuffer.frameDropCount < 0) {
                            owner.jitterBuffer.frameDropCount = 0;
                        }
                        owner.jitterBuffer.rotationSnapshot = 0;
                        owner.jitterBuffer.ptsSnapshot = 0;
                        owner.jitterBuffer.nextFrameSeq = currentTime;
                        Trace.d("VideoBuffer", owner.jitterBuffer.sessionId,
                                "video_render_diftime_over_lowlevel_ratio " + owner.jitterBuffer.sizeSnapshot + " video_render_diftime_over_highlevel_ratio" + owner.jitterBuffer.frameDropCount);
                    }
                }

                if (frame != null && owner.jitterBuffer.useStrategy) {
                    FrameRecord record = new FrameRecord();
                    record.timestamp = frame.timestamp;
                    record.captureTime = frame.captureTime;
                    // bufferCount counts the slots from headIndex to tailIndex inclusive.
                    record.bufferCount = owner.jitterBuffer.tailIndex - owner.jitterBuffer.headIndex + 1;
                    record.seqNum = frame.seqNum;
                    owner.jitterBuffer.sessionTimestamp = owner.jitterBuffer.strategyStats.record(record);
                }

                long currentTime = SystemClock.elapsedRealtime();
                // bufferedCount is read before pending frames are drained and recycled; it later
                // caps the pacing delay.
                int bufferedCount = owner.jitterBuffer.getBufferedCount();
                VideoFrame[] pending;
                if (owner.jitterBuffer.hasPendingFrames()) {
                    pending = owner.jitterBuffer.drainPendingFrames();
                    owner.frameQueue.recycle(pending);
                }

                hasFrame = frame != null;
                // Example: after 8 consecutive empty polls renderDelay rises by 60 and the count
                // restarts, so five such streaks reach the 300 ms cap.
                if (frame == null) {
                    // nothing to render: poll again soon and widen the smoothing delay after repeated misses
                    nextDelay = 20L;
                    lastRunTime = currentTime;
                    emptyRuns++;
                    consecutiveRenders = 0;
                    if (emptyRuns > 7) {
                        renderDelay += 60;
                        emptyRuns = 0;
                        renderDelay = renderDelay > 300 ? 300 : renderDelay;
                        Trace.d(owner.logTag, "smooth render delay increase : " + renderDelay);
                    }
                    break;
                }

                // Frames with a lower seqNum than the last one accepted are dropped; an equal
                // seqNum passes.
                if (frame.seqNum < lastTimestamp) {
                    owner.frameQueue.recycle(frame);
                    continue;
                }
                lastTimestamp = frame.seqNum;

                // Example: device orientation 90, frame orientation 0, screen rotation 90 gives
                // (270 + 0 + 270) % 360 = 180. With auto-rotate off the angle stays 0.
                int rotation = 0;
                if (owner.isAutoRotate()) {
                    // combine device, frame and screen rotation into one clockwise angle
                    rotation = (360 - owner.getDeviceOrientation()
                            + frame.orientation
                            + (360 - VideoUtils.getScreenRotation(owner.context)) % 360) % 360;
                }
                int frameSize = frame.width * frame.height;
                int format = frame.format;
                // Frames with no area are dropped before the first-frame report and codec
                // registration.
                if (frameSize <= 0) {
                    owner.frameQueue.recycle(frame);
                    continue;
                }

                if (!owner.firstFrameReported) {
                    Trace.i(owner.logTag, "onFirstFrameReadyForDecoder ->" + owner.sessionId);
                    if (owner.listener != null)
                        owner.listener.onFirstFrameReady(owner.getSessionId());
                    owner.firstFrameReported = true;
                }

                synchronized (owner.codecLock) {
                    // A codec is registered only on a complete frame. If registration fails with a
                    // hardware decoder, hardware decoding is turned off and registration is
                    // retried once. The flag is cleared even if the retry fails, so no further
                    // attempt is made until something sets it again.
                    if (owner.codecNeedsRegister && frame.complete) {
                        if (owner.configureCodec(frame.width, frame.height) != 0) {
                            Trace.e(owner.logTag, owner.getSessionId(), "register codec failed!");
                            if (VideoConfig.isHwDecoder(owner.decoderType)) {
                                Trace.e(owner.logTag, owner.getSessionId(), "codec fallback to sw!");
                                VideoConfig.setHwDecoder(false);
                                VideoConfig.swFallbackRequested.set(false);
                                owner.configureCodec(frame.width, frame.height);
                            }
                        }
                        owner.codecNeedsRegister = false;
                    }
                }

                // With rendering disabled the frame is not handed to native code, but it still
                // counts as rendered and updates the interval and pacing statistics.
                if (owner.isRendering()) {
                    renderResult = owner.nativeVideo.onRemoteFrameRending(
                            owner.nativeVideo.nativeHandle, frame.data, format, frame.complete,
                            frame.width, frame.height, rotation, frame.timestamp);
                } else {
                    renderResult = 0;
                }

                // The interval is measured after the render step whatever its result, so failed
                // frames also count toward maxFrameInterval.
                long currentFrameTime = SystemClock.elapsedRealtime();
                if (owner.lastFrameTime != 0) {
                    int interval = (int) (currentFrameTime - owner.lastFrameTime);
                    if (interval > owner.maxFrameInterval) {
                        owner.maxFrameInterval = interval;
                    }
                }
                owner.lastFrameTime = currentFrameTime;

                // A negative result drops the frame and moves on to the next one in the same run.
                // With a hardware decoder, -2000 turns hardware decoding off and forces
                // re-registration. Otherwise -2001 with decoder 1 sets codecFailed, so the next
                // registration uses software mode.
                if (renderResult < 0) {
                    if (owner.isUsingHwDecoder()) {
                        // hw -> openh264
                        if (renderResult == -2000) {
                            VideoConfig.setHwDecoder(false);
                            synchronized (owner.codecLock) {
                                owner.codecNeedsRegister = true;
                            }
                        }
                    } else if (renderResult == -2001) {
                        synchronized (owner.codecLock) {
                            if (owner.decoderType == 1) {
                                owner.codecFailed = true;
                                owner.codecNeedsRegister = true;
                            }
                        }
                    }
                    owner.frameQueue.recycle(frame);
                    continue;
                }

                synchronized (owner.statsLock) {
                    owner.renderedFrames++;
                }

                // pace the next run by the frame's timestamp relative to the first rendered frame
                if (firstFrameTime > 0 && firstFramePts > 0) {
                    // The first rendered frame anchors the timeline; later frames wait for their
                    // timestamp offset minus wall time elapsed beyond renderDelay. Example: anchor
                    // time 1000, anchor timestamp 5000, renderDelay 60, now 1500, frame timestamp
                    // 5480: delay = 1500 - 1060 = 440, so nextDelay = 480 - 440 = 40. It is
                    // clamped to 10..70 and limited to 25 when 4 or more frames are buffered.
                    long delay = SystemClock.elapsedRealtime() - (firstFrameTime + renderDelay);
                    nextDelay = frame.timestamp - firstFramePts - delay;
                    if (nextDelay > 70L) {
                        nextDelay = 70L;
                    }
                    if (nextDelay < 10L) {
                        nextDelay = 10L;
                    }
                    if (bufferedCount >= 4) {
                        nextDelay = Math.min(nextDelay, 25L);
                    }
                } else {
                    firstFrameTime = frame.captureTime;
                    firstFramePts = frame.timestamp;
                }

                owner.frameQueue.recycle(frame);
                consecutiveRenders++;
                emptyRuns = 0;

                // After 61 renders in a row without an empty poll, renderDelay shrinks by 10,
                // never below 0, trading smoothness for latency.
                if (consecutiveRenders > 60) {
                    renderDelay -= 10;
                    consecutiveRenders = 0;
                    renderDelay = renderDelay <= 0 ? 0 : renderDelay;
                    Trace.d(owner.logTag, "smooth render delay decrease : " + renderDelay);
                }
                break;
            }

            // With the strategy enabled, its computed delay replaces the pacing and empty-poll
            // delays set above.
            if (owner.jitterBuffer.useStrategy) {
                nextDelay = owner.jitterBuffer.strategyStats.computeDelay(hasFrame);
            }

            // The loop re-posts itself only while not stopped and while a worker handler still
            // exists, checked under workerLock.
            if (!stopFlag.get()) {
                synchronized (owner.workerLock) {
                    if (owner.handler != null) {
                        owner.handler.postDelayed(this, nextDelay);
                    }
                }
            }
        }
    }
}
