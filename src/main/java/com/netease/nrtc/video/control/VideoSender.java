/*
 * Takes frames from a built-in camera or an external capturer, checks them, copies them into one
 * of two reusable slots and hands them to a single worker thread. On that thread a frame-rate
 * controller may drop a frame; the rest are cropped, rotated and optionally filtered by the native
 * layer, then encoded and rendered locally. The capture callback runs on the capturer's thread,
 * while codec registration, native calls and renderer swaps run on the worker, and blocking
 * helpers let other threads wait for it. Most public setters only change a field or a dirty flag
 * under a small lock, and the next processed frame applies the change. Creation starts the worker
 * and the native sender; dispose tears both down and stops the preview.
 */
package com.netease.nrtc.video.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.Resolution;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.ThreadChecker;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.engine.context.EngineConfig;
import com.netease.nrtc.engine.context.EngineContext;
import com.netease.nrtc.sdk.common.BaseFrame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.stats.StatKeys;
import com.netease.nrtc.utility.DevicePerformance;
import com.netease.nrtc.utility.qos.QosController;
import com.netease.nrtc.utility.qos.VideoProfile;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.FrameSender;
import com.netease.nrtc.video.SnapshotWriter;
import com.netease.nrtc.video.VideoFpsController;
import com.netease.nrtc.video.VideoFrame;
import com.netease.nrtc.video.VideoNative;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.capture.VideoCapturerObserver;
import com.netease.nrtc.video.codec.CodecParams;
import com.netease.nrtc.video.config.CaptureConfig;
import com.netease.nrtc.video.config.VideoConfig;
import com.netease.nrtc.video.config.VideoEventListener;
import com.netease.nrtc.video.render.InternalVideoRenderer;
import com.netease.nrtc.video.render.NativeVideoRenderer;
import com.netease.nrtc.video.render.ReceiveConfig;
import com.netease.nrtc.video.render.RendererEvents;
import com.netease.nrtc.video.session.CodecStateHolder;
import com.netease.nrtc.video.support.helper.SenderHelper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * It is registered with the native sender as its sender, handed to the snapshot writer as its
 * callback, and passed to internal renderers as their event sink.
 */
public final class VideoSender extends VideoEngine implements FrameSender, SnapshotWriter.WriteCallback, RendererEvents {
    private Context context;
    private EngineContext engineContext;
    private ThreadChecker threadChecker;
    private VideoFpsController fpsController;
    private SenderHelper senderHelper;
    private CodecStateHolder.VideoSessionCallback sessionCallback;
    /**
     * Handler of the worker HandlerThread; dispose sets it to null, after which every post helper
     * reports failure instead of queuing.
     */
    private Handler workerHandler;
    /**
     * Guards workerHandler so that posting and dispose do not race; the post helpers hold it only
     * around the post itself.
     */
    private final Object workerLock;
    private VideoNative videoNative;
    /**
     * When set and no frame interval is configured, the next frame due for encoding is discarded
     * and the flag is cleared.
     */
    private AtomicBoolean dropNextFrame;
    /**
     * While set, frames are not encoded unless a frame interval is configured.
     */
    private AtomicBoolean encodeSuspended;
    private int frameCount;
    /**
     * Reset to zero by resetVideoCodec and setResolution.
     */
    private AtomicInteger frameCounter;
    /**
     * Frames still to be discarded before encoding begins; it starts at two and counts down only
     * while sending.
     */
    private int skipFrameCount;
    /**
     * True unless the attached capturer is a VideoCapturerBase, and true before any capturer is
     * attached.
     */
    private boolean externalCapturer;
    private IVideoCapturer capturer;
    private final Object capturerLock;
    private AtomicBoolean frameFilterEnabled;
    /**
     * Pixel format given to the frame filter; setFrameFilterFormat accepts only 1 or 13, and the
     * default is 13.
     */
    private AtomicInteger frameFilterFormat;
    private byte sendFlag;
    private long sendCount;
    private VideoEventListener eventListener;
    private final Object cameraIdLock;
    private String cameraName;
    /**
     * Two reusable copies of captured frames that grow on demand; bufferFree marks which slot is
     * available, and both are guarded by bufferLock.
     */
    private byte[][] frameBuffers;
    private boolean[] bufferFree;
    private final Object bufferLock;
    /**
     * Native wrapper around renderer, rebuilt on the worker thread each time the renderer is set
     * up; its handle is the native sender's render target.
     */
    private NativeVideoRenderer nativeRenderer;
    private ReceiveConfig renderer;
    private boolean mirror;
    private int scalingType;
    private final Object rendererLock;
    /**
     * Size of the latest accepted captured frame, reported by getEncodeConfig.
     */
    private int captureWidth;
    private int captureHeight;
    /**
     * Capture size and rate last requested through startPreview or setResolution, guarded by
     * profileLock.
     */
    private int configWidth;
    private int configHeight;
    private int configFps;
    /**
     * Camera rate measured in the last statistics report, rounded to whole frames per second; it
     * stays 0 until the first report.
     */
    private int cameraFps;
    /**
     * Input size and rotation seen on the previous frame; a change forces the crop size to be
     * recomputed.
     */
    private int inputWidth;
    private int inputHeight;
    private int inputRotation;
    /**
     * Frame rate the capturer last reported; it caps the target rate given to the encoder.
     */
    private int maxFrameRate;
    private final Object profileLock;
    private final Object fpsLock;
    /**
     * Crop aspect mode: 0 keeps the full frame, and 1 to 5 select 16:9, 4:3, 3:2, 1:1 and 16:10,
     * flipped for portrait input.
     */
    private int cropRatioMode;
    private int cropWidth;
    private int cropHeight;
    /**
     * Set when the crop mode changes, so the next frame recomputes cropWidth and cropHeight.
     */
    private boolean cropDirty;
    private int protocolVersion;
    /**
     * Set when the encoder must be registered again, for example after a change of pixel format,
     * profile size or codec choice; the next sent frame consumes it.
     */
    private boolean codecRegisterNeeded;
    private int pixelFormat;
    /**
     * Encoded size after crop and rotation, as seen on the last frame; it drives codec
     * registration and getDecodeConfig.
     */
    private int profileWidth;
    private int profileHeight;
    private int fallbackCodec;
    /**
     * Codec id chosen by VideoConfig.selectCodec; registerCodec logs 1 as openh264, 2 as ffmpeg, 3
     * as i420, 4 as hw_h264 and 5 as x264.
     */
    private int codecType;
    private boolean frameSkipEnabled;
    private boolean bitrateDirty;
    private boolean codecDirty;
    private boolean keyFrameDirty;
    private int bitrate;
    /**
     * Scale applied to the profile size when registering from QoS; a full registration resets it
     * to 1.0.
     */
    private float qosScale;
    /**
     * Guards the codec, crop, profile and dirty-flag state shared between the setters and the
     * worker thread.
     */
    private final Object stateLock;
    /**
     * Scratch buffers for the frame filter, sized for a square of the longer crop side so either
     * orientation fits; the second is passed on only when the filter reports dual input.
     */
    private byte[] i420Buffer;
    private byte[] i420Buffer2;
    /**
     * Reused frame object handed to the filter listener, which may rewrite its size, rotation,
     * format, length and dualInput fields.
     */
    private BaseFrame rateFilterResult;
    private boolean firstFrameReported;
    private boolean filterReported;
    private VideoFrame frameStats;
    private boolean sending;
    private final Object sendingLock;
    private boolean renderingEnabled;
    private final Object renderingLock;
    private long channelId;
    private final Object channelLock;
    private int deviceOrientation;
    private final Object orientationLock;
    private int captureOrientation;
    /**
     * Follows the capturer's own start and stop reports; attachCapturer and startPreview refuse to
     * proceed while it is set.
     */
    private AtomicBoolean capturing;
    private final Object encodeLock;
    /**
     * A value of -1 makes every frame a candidate for encoding; a positive N encodes only every
     * N-th frame.
     */
    private int frameInterval;
    /**
     * Multiplier on the 20 second statistics period; it grows by one every second report and
     * setResolution resets it.
     */
    private int statIntervalScale;
    private int statCounter;
    private long lastStatTime;
    /**
     * Counters for the current statistics period, cleared after each report.
     */
    private long cameraFrameCount;
    private long dropByBufferCount;
    private long dropByFpsCount;
    private final Object statsLock;
    /**
     * Volatile mirror switches for the local preview and for the sent stream; only front camera
     * frames are ever mirrored.
     */
    private volatile boolean previewMirror;
    private volatile boolean transportMirror;
    /**
     * Counts frames past the initial skip while sending; the frameInterval test uses it.
     */
    private long frameIndex;
    /**
     * Receives frames and start and stop notices from the attached capturer.
     */
    private VideoCapturerObserver capturerObserver;
    private VideoCapturerBase.CaptureEvents cameraEventListener;
    private VideoCapturerBase.StatusListener cameraSwitchListener;

    /**
     * Creates all locks and callbacks and starts the worker thread. It then blocks until the
     * worker has created the native sender, registered this object and a snapshot writer with it,
     * and recorded itself as the thread that threadChecker accepts.
     */
    private VideoSender(Context context, EngineContext engineContext, VideoEventListener videoEventListener) {
        this.frameCount=0;
        this.frameCounter= new AtomicInteger(0);
        this.externalCapturer=true;
        this.capturerLock= new Object();
        this.frameFilterEnabled= new AtomicBoolean(false);
        this.frameFilterFormat= new AtomicInteger(13);
        this.sendFlag=0;
        this.sendCount=0;
        this.eventListener=null;
        this.cameraIdLock= new Object();
        this.frameBuffers=new byte[2][];
        this.bufferFree=new boolean[2];
        this.bufferLock= new Object();
        this.nativeRenderer=null;
        this.renderer=null;
        this.rendererLock= new Object();
        this.workerLock= new Object();
        this.profileLock= new Object();
        this.fpsLock= new Object();
        this.cropRatioMode=0;
        this.cropDirty=true;
        this.protocolVersion=2;
        this.codecRegisterNeeded=true;
        this.pixelFormat=5;

        this.fallbackCodec=0;
        this.codecType=1;
        this.frameSkipEnabled=false;
        this.bitrate=0;
        this.qosScale=1.0f;
        this.stateLock= new Object();
        this.rateFilterResult= new BaseFrame();
        this.firstFrameReported=false;
        this.filterReported=false;
        this.skipFrameCount=2;
        this.frameStats= new VideoFrame();
        this.sending=false;
        this.sendingLock= new Object();
        this.renderingEnabled=false;
        this.renderingLock= new Object();
        this.channelLock= new Object();
        this.deviceOrientation=0;
        this.orientationLock= new Object();
        this.captureOrientation=0;
        this.capturing= new AtomicBoolean(false);
        this.sessionCallback=null;

        this.encodeLock= new Object();
        this.dropNextFrame= new AtomicBoolean(false);
        this.encodeSuspended= new AtomicBoolean(false);
        this.frameInterval=-1;
        this.statIntervalScale=1;
        this.statCounter=0;
        this.lastStatTime=0;
        this.cameraFrameCount=0;
        this.dropByBufferCount=0;
        this.dropByFpsCount=0;
        this.statsLock= new Object();
        this.previewMirror=true;
        this.transportMirror=false;
        this.frameIndex=0;
        this.capturerObserver= new VideoCapturerObserver() {
            @Override
            public final void onCapturerStarted(boolean started) {
                // Lets attachCapturer and startPreview refuse to act while the capturer is
                // running.
                capturing.set(started);
                Trace.info("VideoSender", "onCapturerStarted -> " + started);
                if (eventListener != null) {
                    eventListener.onCapturerStarted(started);
                }
            }

            @Override
            public final void onCapturerStopped() {
                capturing.set(false);
                Trace.info("VideoSender", "onCapturerStopped");
                if (eventListener != null) {
                    eventListener.onCapturerStopped();
                }
            }

            @Override
            public final int onByteBufferFrameCaptured(byte[] data, final int length, final int width, final int height, final int rotation, final int frameRate, final int format, final long timestamp, final boolean frontCamera) {
                // Return codes: -1 bad length, -2 bad size, -3 rotation not a multiple of 90, -4
                // frame rate not positive, -5 unknown format, -10 no free slot or worker
                // unavailable, 0 queued.
                if (data == null || length <= 0 || data.length < length) {
                    Trace.error("VideoSender", "Illegal data length!");
                    return -1;
                } else if (width * height > 2073600 || VideoUtils.calculateFrameSize(format, width, height) != length) {
                    Trace.error("VideoSender", "Illegal width or height!");
                    return -2;
                } else {
                    if (rotation % 90 != 0) {
                        Trace.error("VideoSender", "Illegal rotation value, must be times of 90!");
                        return -3;
                    } else if (frameRate <= 0) {
                        Trace.error("VideoSender", "Illegal frameRate, must greater than 0!");
                        return -4;
                    } else if (format == 13 || format == 1) {
                        synchronized (statsLock) {
                            cameraFrameCount++;
                        }
                        captureWidth = width;
                        captureHeight = height;
                        // The frame is copied into a slot so the capturer can reuse its array at
                        // once; processCapturedFrame releases the slot, or this method does if
                        // posting fails.
                        final int bufferIndex = acquireBuffer();
                        if (bufferIndex != -1) {
                            // Slots grow to the full array length and never shrink, so frames of a
                            // steady size reuse them.
                            if (frameBuffers[bufferIndex] == null || frameBuffers[bufferIndex].length < data.length) {
                                frameBuffers[bufferIndex] = new byte[data.length];
                            }
                            System.arraycopy(data, 0, frameBuffers[bufferIndex], 0, length);
                            if (!postToWorker(new Runnable() {
                                @Override
                                public final void run() {
                                    // Rotation is reduced modulo 360 before processing; for
                                    // example, 450 becomes 90.
                                    processCapturedFrame(bufferIndex, length, width, height, format, frameRate, rotation % 360, frontCamera, timestamp);
                                }
                            })) {
                                // Posting failed, as it does after dispose, so the slot is freed
                                // here; otherwise it would stay taken for good.
                                releaseBuffer(bufferIndex);
                                return -10;
                            } else {
                                // Statistics are updated only for frames that were actually
                                // queued.
                                updateCaptureStats();
                                return 0;
                            }
                        } else {
                            // Both slots are busy, so the frame is dropped and counted for the
                            // next statistics report.
                            synchronized (statsLock) {
                                dropByBufferCount++;
                                return -10;
                            }
                        }
                    } else {
                        Trace.error("VideoSender", "Unknown image format!");
                        return -5;
                    }
                }
            }
        };
        // Forwards camera error, freeze, opening, first frame and close to the listener as event
        // codes 2, 3, 1, 5 and 4, together with the current channel id.
        this.cameraEventListener= new VideoCapturerBase.CaptureEvents() {
            @Override
            public final void onError(String str) {
                Trace.info("VideoSender", "onCamera Error :" + str);
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 2, str);
                }
            }

            @Override
            public final void onWarning(String str) {
                Trace.info("VideoSender", "onCameraFreezed :" + str);
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 3, str);
                }
            }

            @Override
            public final void onCameraOpening(String str) {
                synchronized (VideoSender.this.cameraIdLock) {
                    // Stores the opened camera's name; startPreview later uses it to work out
                    // which side the camera faces.
                    VideoSender.this.cameraName = str;
                }
                Trace.info("VideoSender", "onCameraOpening :" + str);
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 1, str);
                }
            }

            @Override
            public final void onFirstFrame() {
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 5, "open success");
                }
            }

            @Override
            public final void onStopped() {
                Trace.info("VideoSender", "onCameraClosed");
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 4, "");
                }
            }
        };
        // Switch results are sent as event codes 10 and 11; on success the text is the new facing,
        // "true" or "false".
        this.cameraSwitchListener= new VideoCapturerBase.StatusListener() {
            @Override
            public final void onCameraSwitchDone(boolean front) {
                Trace.info("VideoSender", "onCameraSwitchDone :front=" + front);
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 10, Boolean.toString(front));
                }
            }

            @Override
            public final void onError(String str) {
                Trace.info("VideoSender", "onCameraSwitchError :" + str);
                if (VideoSender.this.eventListener != null) {
                    VideoSender.this.eventListener.onCameraEvent(VideoSender.this.getChannelId(), 11, str);
                }
            }
        };

        // Construction runs under workerLock, and runOnWorkerBlocking takes the same lock again on
        // the same thread, which Java monitors allow.
        synchronized (this.workerLock) {
            this.context = context;
            this.engineContext = engineContext;
            this.eventListener = videoEventListener;

            this.fpsController = new VideoFpsController();
            this.senderHelper = new SenderHelper();
            final HandlerThread thread = new HandlerThread("nrtc_video_tx", -8);
            thread.start();
            this.workerHandler = new Handler(thread.getLooper());
            this.threadChecker = new ThreadChecker();
            // All slots start out free.
            Arrays.fill(this.bufferFree, true);
            this.videoNative = new VideoNative();
            this.runOnWorkerBlocking(new Runnable() {
                @Override
                public final void run() {
                    VideoSender.this.videoNative.create(0L);
                    final VideoNative videoNative = VideoSender.this.videoNative;
                    videoNative.registerSender(videoNative.nativeHandle, VideoSender.this);
                    VideoSender.this.videoNative.setSnapshooter(new SnapshotWriter(VideoSender.this.context, 0L, VideoSender.this));
                    // From this point threadChecker.check accepts only the worker thread, and that
                    // check guards the native codec calls.
                    VideoSender.this.threadChecker.thread = Thread.currentThread();
                }
            });
        }
    }

    /**
     * Runs on the worker for each queued frame and applies these steps in order: fps-based
     * dropping, pending rate and bitrate updates, crop, rotation and mirror calculation, the
     * native capture step, an optional filter round trip, then encoding and local rendering. Every
     * exit path frees the slot it was given.
     */
    private void processCapturedFrame(int bufferIndex, int length, int width, int height, int format, int frameRate, int rotation, boolean frontCamera, long timestamp) {
        this.threadChecker.check();
        // Capture time is made relative to the engine's base timestamp before it reaches the
        // encoder.
        final long captureTime = timestamp - EngineConfig.baseTimestamp;
        final byte[] frame = this.frameBuffers[bufferIndex];
        final VideoFpsController fpsController = this.fpsController;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean dropFrame;
        synchronized (fpsController) {
        // Shifts the history right by one and stores the newest time in slot 0, so the array holds
        // at least 90 entries and the oldest one falls off.
        if (fpsController.frameTimestamps[0] != 0L) {
            System.arraycopy(fpsController.frameTimestamps, 0, fpsController.frameTimestamps, 1, 89);
        }
        fpsController.frameTimestamps[0] = elapsedRealtime;
        fpsController.updateFps(elapsedRealtime);
        // decide whether this frame is dropped to bring the input rate down to the target rate
        if (fpsController.currentFps <= 0.0f) {
            // No rate has been measured yet, so the frame passes.
            dropFrame = false;
        } else {
            final int inputFps = (int) (fpsController.currentFps + 0.5f);
            final int targetFps = fpsController.targetFps.get();
            // Once the input rate is known, a target of zero or less drops every frame.
            if (targetFps <= 0) {
                dropFrame = true;
            } else {
                dropFrame = false;
                // Example with 30 fps in and a target of 15: excess is 15, and 15*2 is not below
                // 30, so the else branch uses dropLimit 15/15 = 1 and alternates drop and keep,
                // halving the rate.
                if (inputFps > targetFps) {
                    int excess = fpsController.frameCount + (inputFps - targetFps);
                    if (excess < 0) {
                        excess = 0;
                        fpsController.frameCount = 0;
                    }
                    // With a small excess, sendInterval frames are kept and then one is dropped.
                    // Example with 30 in and a target of 20: excess is 10 and sendInterval is 3;
                    // sentCount climbs 1, 2, 3 over kept frames, the next frame is dropped and
                    // sentCount resets to 1, so after start-up one frame in three is dropped.
                    if (excess != 0 && excess * 2 < inputFps) {
                        // A drop count left over from the other branch turns the first frame here
                        // into a drop and clears the count.
                        if (fpsController.droppedCount != 0) {
                            fpsController.droppedCount = 0;
                            dropFrame = true;
                        } else {
                            final int sendInterval = inputFps / excess;
                            if (fpsController.sentCount >= sendInterval) {
                                dropFrame = true;
                                // The remainder of inputFps divided by excess is carried as a
                                // negative credit into later excess calculations; when the
                                // division is even the credit is 0.
                                fpsController.frameCount = -(inputFps % excess) / 3;
                                fpsController.sentCount = 1;
                            } else {
                                fpsController.sentCount++;
                            }
                        }
                    } else {
                        fpsController.sentCount = 0;
                        final int dropLimit = excess / targetFps;
                        if (fpsController.droppedCount < dropLimit) {
                            dropFrame = true;
                            fpsController.droppedCount++;
                        } else {
                            // After this cycle's drops, the leftover excess is carried into
                            // frameCount.
                            fpsController.frameCount = excess % targetFps;
                            dropFrame = false;
                            fpsController.droppedCount = 0;
                        }
                    }
                }
            }
        }
        }
        // Dropped frames skip all remaining work and fall through to release their slot.
        if (dropFrame) {
            synchronized (this.statsLock) {
                this.dropByFpsCount++;
            }
        } else {
            synchronized (this.stateLock) {
                // Pending rate and bitrate changes are applied here because native codec calls
                // must run on the worker thread.
                if (this.codecDirty) {
                    this.updateFrameRate();
                    this.codecDirty = false;
                }
                if (this.bitrateDirty) {
                    final int newBitrate = this.bitrate;
                    this.threadChecker.check();
                    synchronized (this.stateLock) {
                        final VideoNative videoNative = this.videoNative;
                        videoNative.setBitrate(videoNative.nativeHandle, newBitrate);
                    }
                    this.bitrateDirty = false;
                }
            }
            final int deviceRotation = this.getDeviceOrientation();
            final int captureRotation = this.getCaptureOrientation();
            boolean sizeChanged = false;
            boolean frameRateChanged;
            synchronized (this.fpsLock) {
                // Compares with the previous frame so that size, rotation and capturer-rate
                // changes can trigger crop and codec updates.
                if (this.inputWidth != width || this.inputHeight != height || this.inputRotation != rotation) {
                    this.inputWidth = width;
                    this.inputHeight = height;
                    this.inputRotation = rotation;
                    sizeChanged = true;
                }
                if (this.maxFrameRate != frameRate) {
                    this.maxFrameRate = frameRate;
                    frameRateChanged = true;
                } else {
                    frameRateChanged = false;
                }
            }
            int frameRotation;
            // Example: a front camera with rotation 270 on a device at 90 gives (270+360-90)%360 =
            // 180; a back camera in the same case gives (90+270)%360 = 0.
            if (frontCamera) {
                frameRotation = (rotation + 360 - deviceRotation) % 360;
            } else {
                frameRotation = (deviceRotation + rotation) % 360;
            }
            // Mirroring applies only to the front camera. When both mirrors are on, the native
            // capture step mirrors once for both outputs; when they differ, each output is
            // mirrored separately further down.
            final boolean localMirror = frontCamera && this.previewMirror;
            final boolean remoteMirror = frontCamera && this.transportMirror;
            final boolean mirrorBoth = localMirror && remoteMirror;
            final boolean mirrorDiffers = localMirror != remoteMirror;
            final boolean filterEnabled = this.frameFilterEnabled.get();
            int filterFormat = this.frameFilterFormat.get();
            boolean updateCrop;
            synchronized (this.stateLock) {
                updateCrop = this.cropDirty || sizeChanged;
            }
            // Keeps the largest box of the chosen aspect ratio that fits. The work is done on half
            // sizes, so both final dimensions are even.
            if (updateCrop) {
                this.cropWidth = this.inputWidth;
                this.cropHeight = this.inputHeight;
                final int sourceWidth = this.cropWidth;
                final int sourceHeight = this.cropHeight;
                int ratioWidth = 0;
                int ratioHeight = 0;
                if (this.cropRatioMode == 0) {
                    this.cropWidth = sourceWidth;
                    this.cropHeight = sourceHeight;
                } else {
                    // Example: 640x480 in mode 1 gives halves of 320x240, which is landscape, so
                    // 16:9. The units are min(320/16, 240/9) = min(20, 26) = 20, the halves become
                    // 320x180 and the crop is 640x360.
                    int halfWidth = sourceWidth / 2;
                    int halfHeight = sourceHeight / 2;
                    final boolean portrait = halfHeight >= halfWidth;
                    switch (this.cropRatioMode) {
                        case 1:
                            ratioHeight = portrait ? 16 : 9;
                            ratioWidth = portrait ? 9 : 16;
                            break;
                        case 2:
                            ratioHeight = portrait ? 4 : 3;
                            ratioWidth = portrait ? 3 : 4;
                            break;
                        case 3:
                            ratioHeight = portrait ? 3 : 2;
                            ratioWidth = portrait ? 2 : 3;
                            break;
                        case 4:
                            ratioWidth = 1;
                            ratioHeight = 1;
                            break;
                        case 5:
                            ratioHeight = portrait ? 16 : 10;
                            ratioWidth = portrait ? 10 : 16;
                            break;
                        default:
                            ratioWidth = 0;
                            ratioHeight = 0;
                            break;
                    }
                    if (ratioHeight * ratioWidth != 0) {
                        final int widthUnits = halfWidth / ratioWidth;
                        final int heightUnits = halfHeight / ratioHeight;
                        halfWidth = Math.min(heightUnits, widthUnits) * ratioWidth;
                        halfHeight = Math.min(heightUnits, widthUnits) * ratioHeight;
                    }
                    this.cropWidth = halfWidth << 1;
                    this.cropHeight = halfHeight << 1;
                    // An input too small for a single ratio unit, such as one under 32 pixels wide
                    // in landscape 16:9, falls back to the full frame.
                    if (this.cropWidth * this.cropHeight == 0) {
                        this.cropWidth = sourceWidth;
                        this.cropHeight = sourceHeight;
                        ratioWidth = 1;
                        ratioHeight = 1;
                    }
                }
                Trace.info("VideoSender", "video crop size (" + sourceWidth + "x" + sourceHeight + "->" + this.cropWidth + "x" + this.cropHeight + "@" + ratioWidth + ":" + ratioHeight + ")");
                this.cropDirty = false;
            }
            int extraRotation;
            // For 90 or 270 degree frames, an extra quarter turn is added to the native capture
            // rotation: 90 when both mirrors apply and 270 otherwise. After the native step, both
            // cases become 90, which then feeds the encode rotation and size calculations.
            if (frameRotation != 90 && frameRotation != 270) {
                extraRotation = 0;
            } else if (mirrorBoth) {
                extraRotation = 90;
            } else {
                extraRotation = 270;
            }
            int outWidth = this.cropWidth;
            int outHeight = this.cropHeight;
            // The buffer is sized for a square of the longer side so the filter output fits
            // whether or not it is rotated; 640x360, for example, is sized as 640x640.
            final int maxSide = Math.max(outWidth, outHeight);
            final int bufferSize = VideoUtils.calculateFrameSize(filterFormat, maxSide, maxSide);
            if (this.i420Buffer == null || bufferSize > this.i420Buffer.length) {
                this.i420Buffer = new byte[bufferSize];
                this.i420Buffer2 = new byte[bufferSize];
            }
            final VideoNative videoNative = this.videoNative;
            final int capturedRotation = (frameRotation + extraRotation) % 360;
            final byte[] filterBuffer = filterEnabled ? this.i420Buffer : null;
            // The native step gets the original frame and the crop size, and with filtering on it
            // also gets i420Buffer and the filter format. A non-zero result skips encoding and
            // rendering.
            if (videoNative.onFrameCaptured(videoNative.nativeHandle, frame, length, format, width, height, capturedRotation, mirrorBoth, outWidth, outHeight, filterBuffer, filterFormat) == 0) {
                // The listener hears about the first successfully captured frame only once per
                // sender.
                if (!this.firstFrameReported) {
                    if (this.eventListener != null) {
                        this.eventListener.onFirstFrameAvailable(this.channelId);
                    }
                    this.firstFrameReported = true;
                    Trace.info("VideoSender", this.channelId, "onFirstFrameAvailable.");
                }
                if (!mirrorBoth) {
                    extraRotation = (360 - extraRotation) % 360;
                }
                boolean dualInput = false;
                if (!filterEnabled) {
                    filterFormat = 1;
                }
                boolean singleInput;
                // With filtering on and a listener present, the listener gets the buffers and may
                // change the size, rotation, format, length and dual-input flag. A true return
                // caches that output natively; a false return keeps the native capture result.
                if (filterEnabled) {
                    if (this.eventListener != null) {
                        this.rateFilterResult.data = this.i420Buffer;
                        this.rateFilterResult.secondData = this.i420Buffer2;
                        this.rateFilterResult.dualInput = false;
                        this.rateFilterResult.width = outWidth;
                        this.rateFilterResult.height = outHeight;
                        this.rateFilterResult.dataLength = bufferSize;
                        this.rateFilterResult.rotation = extraRotation;
                        this.rateFilterResult.format = filterFormat;
                        boolean filtered = this.eventListener.onFrameFilter(this.rateFilterResult, mirrorDiffers);
                        if (!this.filterReported) {
                            this.filterReported = true;
                            Trace.info("VideoSender", this.channelId, "report first frame filter[maybeDualInput: " + mirrorDiffers + ", dualInput:" + this.rateFilterResult.dualInput + "]");
                        }
                        if (filtered) {
                            final int filteredLength = this.rateFilterResult.dataLength;
                            outWidth = this.rateFilterResult.width;
                            outHeight = this.rateFilterResult.height;
                            extraRotation = this.rateFilterResult.rotation;
                            dualInput = this.rateFilterResult.dualInput;
                            // singleInput means the filter returned one buffer; dualInput means it
                            // filled both buffers.
                            singleInput = !this.rateFilterResult.dualInput;
                            final int filteredFormat = this.rateFilterResult.format;
                            filtered = this.videoNative.cacheFrame(this.i420Buffer, singleInput ? null : this.i420Buffer2, filteredFormat, filteredLength, outWidth, outHeight, false, extraRotation) == 0;
                        } else {
                            // The filter declined, so the frame the native step produced is used,
                            // just as when no filter is set.
                            singleInput = mirrorDiffers;
                            dualInput = false;
                        }
                        // If caching fails, encoding and rendering are skipped for this frame.
                        if (!filtered) {
                            this.releaseBuffer(bufferIndex);
                            return;
                        }
                    } else {
                        singleInput = mirrorDiffers;
                    }
                } else {
                    // Without a filter, the native side caches its own output and is given only
                    // the extra rotation.
                    if (this.videoNative.cacheFrame(null, null, 0, 0, 0, 0, true, extraRotation) != 0) {
                        this.releaseBuffer(bufferIndex);
                        return;
                    }
                    singleInput = mirrorDiffers;
                }
                boolean registerNeeded = false;
                boolean qosUpdate = false;
                // Example: capture orientation 90 and device orientation 180 give encodeRotation
                // 270 and inverseRotation 90.
                final int encodeRotation = (captureRotation + deviceRotation) % 360;
                final int inverseRotation = (360 - encodeRotation) % 360;
                final int totalRotation = (extraRotation + encodeRotation) % 360;
                // A total of a quarter turn swaps the output size; for example, 640x360 with
                // extraRotation 90 and encodeRotation 0 becomes 360x640 for the codec profile.
                if (totalRotation == 90 || totalRotation == 270) {
                    int tmp = outWidth;
                    outWidth = outHeight;
                    outHeight = tmp;
                }
                synchronized (this.stateLock) {
                    // A new output size always forces a full codec registration.
                    if (this.profileWidth != outWidth || this.profileHeight != outHeight) {
                        this.codecRegisterNeeded = true;
                        this.profileWidth = outWidth;
                        this.profileHeight = outHeight;
                    }
                    if (this.codecRegisterNeeded) {
                        registerNeeded = true;
                    }
                    if (this.keyFrameDirty) {
                        qosUpdate = true;
                        this.keyFrameDirty = false;
                    }
                }

                // At most one update runs per frame, checked in this order: full registration, QoS
                // re-registration, frame rate update.
                if (this.isSending()) {
                    if (registerNeeded) {
                        this.registerCodecSafe(false);
                        synchronized (this.stateLock) {
                            this.codecRegisterNeeded = false;
                        }
                    } else if (qosUpdate) {
                        this.registerCodecSafe(true);
                    } else if (frameRateChanged) {
                        this.updateFrameRate();
                    }
                    // The first frames, two at start, are discarded while sending.
                    if (this.skipFrameCount <= 0) {
                        this.frameIndex++;
                        // With frameInterval N, only frame indexes divisible by N are encoded; for
                        // N = 3 that is frames 3, 6 and 9.
                        if ((this.frameInterval != -1 && this.frameIndex % this.frameInterval == 0L) || this.frameInterval == -1) {
                            if (this.dropNextFrame.get() && this.frameInterval == -1) {
                                this.dropNextFrame.set(false);
                            } else if (!this.encodeSuspended.get() || this.frameInterval != -1) {
                                // The encoder applies transport mirroring itself only when it
                                // differs from the preview mirror; the single and dual flags
                                // follow how many buffers the filter produced.
                                final boolean mirrorSingle = remoteMirror && mirrorDiffers && singleInput;
                                final boolean mirrorDual = remoteMirror && mirrorDiffers && dualInput;
                                final VideoNative encoder = this.videoNative;
                                encoder.encodeCaptureFrame(encoder.nativeHandle, mirrorDual, captureTime, encodeRotation, inverseRotation, mirrorSingle);
                            }
                        }
                    } else {
                        this.skipFrameCount--;
                    }
                }

                if (this.isRendering()) {
                    // Example: a screen rotation value of 90 with device orientation 0 gives
                    // (360-90)%360 = 270.
                    final int displayRotation = (360 - (VideoUtils.getScreenRotation(this.context) + deviceRotation) % 360) % 360;
                    final boolean mirrorSingle = localMirror && mirrorDiffers && singleInput;
                    final boolean mirrorDual = localMirror && mirrorDiffers && dualInput;
                    final VideoNative localRenderer = this.videoNative;
                    localRenderer.renderCaptureFrame(localRenderer.nativeHandle, mirrorDual, displayRotation, mirrorSingle);
                }
            }
        }
        // Both the normal path and fps drops free the slot here.
        this.releaseBuffer(bufferIndex);
    }

    /**
     * Runs on the capture thread after each queued frame; once the period has passed, it logs the
     * camera and controller rates and resets the counters. The period is 20000 ms times
     * statIntervalScale, so reports come 20, 20, 40, 40, 60 seconds apart, and so on.
     */
    private void updateCaptureStats() {
        synchronized (this.statsLock) {
            final long elapsedMs = SystemClock.elapsedRealtime() - this.lastStatTime;
            if (elapsedMs >= this.statIntervalScale * 20000) {
                int fps;
                synchronized (this.profileLock) {
                    fps = this.configFps;
                }
                // The rate is rounded: 590 frames in 20000 ms gives (590000+10000)/20000 = 30.
                this.cameraFps = (int)((this.cameraFrameCount * 1000 + elapsedMs / 2) / elapsedMs);
                final VideoFpsController controller = this.fpsController;
                final int inputFps;
                synchronized (controller) {
                    controller.updateFps(SystemClock.elapsedRealtime());
                    inputFps = (int)(controller.currentFps + 0.5f);
                }
                final int outputFps = this.fpsController.getFps();
                Trace.info("VideoSender", "Camera input:" + this.cameraFrameCount + ", dropByBuffer:" + this.dropByBufferCount + ", dropByFPS:" + this.dropByFpsCount);
                Trace.info("VideoSender", "Camera Fps:" + this.cameraFps + ", Controller In:" + inputFps + ", Controller Out:" + outputFps);
                Trace.info("VideoSender", "Request Fps:" + fps + ", Target Fps:" + this.getTargetFrameRate());
                ++this.statCounter;
                // Every second report widens the period by one step.
                if (this.statCounter % 2 == 0) {
                    ++this.statIntervalScale;
                }
                this.cameraFrameCount = 0;
                this.dropByFpsCount = 0;
                this.dropByBufferCount = 0;
                this.lastStatTime = SystemClock.elapsedRealtime();
            }
        }
    }

    private void resetFrameCounter() {
        this.frameCounter.set(0);
    }

    /**
     * Posts the task to the worker and waits until it has run. If the handler is gone or the post
     * fails, the latch is released at once and the caller returns without the task having run. It
     * must not be called from the worker thread, because the posted task could not run while that
     * thread waits.
     */
    private void runOnWorkerBlocking(final Runnable runnable) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        synchronized (this.workerLock) {
            if (this.workerHandler == null || !this.workerHandler.post(new Runnable() {
                @Override
                public final void run() {
                    runnable.run();
                    countDownLatch.countDown();
                }
            })) {
                Trace.error("VideoSender", "runOnWorkerThreadBlocking failed!");
                countDownLatch.countDown();
            }
        }
        ThreadUtils.awaitUninterruptibly(countDownLatch);
    }

    /**
     * Works like runOnWorkerBlocking but returns the callable's value, which is false when the
     * task could not be posted or threw.
     */
    private boolean callOnWorkerBlocking(final Callable<Boolean> callable) {
        final class Result {
            public boolean value = false;
        }
        final Result result = new Result();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        synchronized (this.workerLock) {
            if (this.workerHandler == null || !this.workerHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        result.value=callable.call();
                    } catch (Exception e) {
                    }
                    countDownLatch.countDown();
                }
            })) {
                Trace.error("VideoSender", "runOnWorkerThreadBlocking failed!");
                countDownLatch.countDown();
            }
        }
        ThreadUtils.awaitUninterruptibly(countDownLatch);
        return result.value;
    }

    /**
     * Posts without waiting; it returns false once dispose has cleared the handler.
     */
    private boolean postToWorker(Runnable runnable) {
        boolean posted;
        synchronized (this.workerLock) {
            posted = this.workerHandler != null && this.workerHandler.post(runnable);
        }
        return posted;
    }

    /**
     * Runs the native recording switch on the worker and waits for its result.
     */
    @Override
    public final boolean registerAvRecording(final long j) {
        return this.callOnWorkerBlocking(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                return VideoSender.this.videoNative.enableAVRecording(j);
            }
        });
    }

    /**
     * Flags a re-registration only when the codec VideoConfig would pick now for the current
     * profile size differs from the one in use; the frame counter is reset either way.
     */
    @Override
    public final void resetVideoCodec() {
        synchronized (this.stateLock) {
            if (this.codecType != VideoConfig.selectCodec(this.context, this.profileWidth, this.profileHeight, EngineConfig.x264Enabled)) {
                this.codecRegisterNeeded =true;
                Trace.info("VideoSender", "reset video codec");
            }
        }
        this.resetFrameCounter();
    }

    /**
     * Snapshots are taken only while rendering; the result says whether the request was queued,
     * not whether the snapshot succeeded.
     */
    @Override
    public final boolean takeSnapshot() {
        return this.isRendering() && this.postToWorker(new Runnable() {
            @Override
            public final void run() {
                VideoSender.this.videoNative.takeSnapshot();
            }
        });
    }

    /**
     * Queued so the native key frame request runs on the worker like the other native calls; after
     * dispose the request is dropped without notice.
     */
    @Override
    public final void requestKeyFrame() {
        this.postToWorker(new Runnable() {
            @Override
            public final void run() {
                final VideoNative videoNative = VideoSender.this.videoNative;
                videoNative.requestKeyFrame(videoNative.nativeHandle);
            }
        });
    }

    /**
     * A positive version lets openh264 registrations carry encoded CodecParams; the change takes
     * effect at the next registration.
     */
    @Override
    public final void setProtocolVersion(int version) {
        synchronized (this.stateLock) {
            Trace.info("VideoSender", "set protocol ver -> " + version);
            this.protocolVersion = version;
        }
        return;
    }

    /**
     * Frame skip reaches the codec params only for openh264 at resolution level 4 or above; this
     * turns it off for the next registration.
     */
    @Override
    public final void disableFrameSkip() {
        synchronized (this.stateLock) {
            Trace.info("VideoSender", "set codec frame skip -> " + false);
            this.frameSkipEnabled = false;
        }

    }

    /**
     * A changed pixel format makes the next sent frame re-register the codec.
     */
    @Override
    public final void setVideoFormat(int pixelFormat) {
        synchronized (this.stateLock) {
            if (this.pixelFormat != pixelFormat) {
                this.pixelFormat = pixelFormat;
                this.codecRegisterNeeded = true;
            }
            Trace.info("VideoSender", "set format -> " + pixelFormat);
        }
        return;
    }

    /**
     * The worker reads this on each frame to decide on local rendering, and takeSnapshot checks it
     * as well.
     */
    @Override
    public final void setRendering(boolean enabled) {
        synchronized (this.renderingLock) {
            Trace.info("VideoSender", " enable rending -> " + enabled);
            this.renderingEnabled = enabled;
        }
    }

    @Override
    public final boolean isSending() {
        boolean sending;
        synchronized (this.sendingLock) {
            sending = this.sending;
        }
        return sending;
    }

    private boolean isRendering() {
        boolean renderingEnabled;
        synchronized (this.renderingLock) {
            renderingEnabled = this.renderingEnabled;
        }
        return renderingEnabled;
    }

    /**
     * While false, frames are still captured and rendered, but no codec registration or encoding
     * takes place.
     */
    @Override
    public final void setSending(boolean enabled) {
        synchronized (this.sendingLock) {
            Trace.info("VideoSender", " enable sending -> " + enabled);
            this.sending = enabled;
        }
    }

    /**
     * Only a real change marks the crop dirty, so setting the same mode again triggers no
     * recomputation.
     */
    @Override
    public final void setFixedCropRatio(int cropRatioMode) {
        synchronized (this.stateLock) {
            if (this.cropRatioMode != cropRatioMode) {
                this.cropRatioMode = cropRatioMode;
                this.cropDirty = true;
                Trace.info("VideoSender", "set fixed crop ratio : " + this.cropRatioMode);
            }
        }
        return;
    }

    /**
     * Takes effect from the next processed frame and affects front camera frames only.
     */
    @Override
    public final void setPreviewMirror(boolean mirror) {
        this.previewMirror = mirror;
    }

    @Override
    public final void setTransportMirror(boolean mirror) {
        this.transportMirror = mirror;
    }

    @Override
    public final boolean isPreviewMirror() {
        return this.previewMirror;
    }

    @Override
    public final boolean isTransportMirror() {
        return this.transportMirror;
    }

    /**
     * Sends the encoder the lower of the capturer's reported rate and the controller's target; it
     * may run only on the worker thread.
     */
    private void updateFrameRate() {
        this.threadChecker.check();
        final int targetFrameRate = this.getTargetFrameRate();
        synchronized (this.stateLock) {
            final VideoNative videoNative = this.videoNative;
            videoNative.setFrameRate(videoNative.nativeHandle, targetFrameRate);
        }
    }

    @Override
    public final boolean isUsingHwEncoder() {
        synchronized (this.stateLock) {
            return VideoConfig.isHardwareCodec(this.codecType);
        }
    }

    /**
     * Id 5 is the codec that registerCodec logs as x264.
     */
    private boolean isX264Codec() {
        synchronized (this.stateLock) {
            return this.codecType == 5;
        }
    }

    /**
     * Example: a capturer reporting 30 with a target of 15 gives 15; before any frame arrives,
     * maxFrameRate is 0 and so is the result.
     */
    private int getTargetFrameRate() {
        final int value = this.fpsController.targetFps.get();
        synchronized (this.fpsLock) {
            return Math.min(this.maxFrameRate, value);
        }
    }

    /**
     * Rounds down to an even number: 363.0 gives 362 and 480.75 gives 480.
     */
    private static int evenFloor(double n) {
        return (int)Math.floor(n / 2.0) * 2;
    }

    /**
     * If registration fails with a hardware encoder, hardware encoding is switched off globally
     * and registration is retried. If it still fails, or failed without hardware, while x264 is
     * the selected codec, x264 is switched off globally and tried once more. Any failure after
     * that is only logged.
     */
    private void registerCodecSafe(boolean fromQos) {
        Trace.info("VideoSender", "register codec safe");
        int result;
        if ((result = this.registerCodec(fromQos)) != 0) {
            if (this.isUsingHwEncoder()) {
                Trace.error("VideoSender", "register codec failed, fallback to sw!");
                VideoConfig.setHardwareEncoderEnabled(false);
                VideoConfig.hardwareEncoderSupported.set(false);
                if ((result = this.registerCodec(fromQos)) != 0) {
                    Trace.error("VideoSender", "register codec failed again!");
                }
            }
            if (result != 0 && this.isX264Codec()) {
                EngineConfig.x264Enabled = false;
                if (this.registerCodec(fromQos) != 0) {
                    Trace.error("VideoSender", "register codec failed again!");
                }
            }
        }
    }

    /**
     * Runs only on the worker thread. A QoS registration scales the stored profile size by
     * qosScale and keeps the bitrate; a full registration resets the scale, writes the frame rate
     * and size into the shared QoS profile and takes the bitrate it yields. In both cases the
     * codec is reselected for the size and registered natively, the dirty flags are cleared and
     * the listener is told the codec type; the native result is returned.
     */
    private int registerCodec(boolean fromQos) {
        this.threadChecker.check();
        Trace.info("VideoSender", "register codec, from qos: " + fromQos);
        final int targetFrameRate = this.getTargetFrameRate();
        int registerSendCodec;
        synchronized (this.stateLock) {
            int profileWidth = this.profileWidth;
            int profileHeight = this.profileHeight;
            if (fromQos) {
                // Example: a 640x360 profile at scale 0.75 registers as 480x270.
                profileWidth = evenFloor(profileWidth *this.qosScale);
                profileHeight = evenFloor(profileHeight *this.qosScale);
            } else {
                this.qosScale = 1.0f;
                final QosController controller = QosController.getInstance();
                Trace.info("Controller", "update video profile:" + profileWidth + "x" + profileHeight + "@" + targetFrameRate);
                Trace.info("Controller", "update video frame rate:" + targetFrameRate);
                final VideoProfile profile = controller.profile;
                Check.checkArgument(targetFrameRate > 0);
                profile.frameRate = targetFrameRate;
                Trace.info("Controller", "update video resolution:" + profileWidth + "x" + profileHeight);
                final Resolution resolution = controller.profile.getResolution();
                final VideoProfile profile2 = controller.profile;
                Check.checkArgument((profileWidth * profileHeight > 0));
                profile2.width = profileWidth;
                profile2.height = profileHeight;
                // The profile change is signalled only when the size actually differs from what
                // the controller held.
                if (resolution.width != profileWidth || resolution.height != profileHeight) {
                    controller.onProfileChanged(false,false,true);
                }
                this.bitrate = QosController.getInstance().profile.bitrate;
            }
            this.codecType = VideoConfig.selectCodec(this.context, profileWidth, profileHeight, EngineConfig.x264Enabled);
            int n;
            // Device performance levels 1 and 2 map to 0, levels 3 and 4 to 1, and anything else
            // to 2; the value goes to the native codec and is logged after the kbps figure.
            switch (DevicePerformance.getLevel()) {
                case 1:
                case 2:
                    n=0;
                    break;
                case 3:
                case 4:
                    n=1;
                    break;
                default:
                    n=2;
                    break;
            }
            String params = "";
            // Codec params are built only for openh264 with a positive protocol version; every
            // other case passes an empty string.
            if (this.protocolVersion>0 && this.codecType == 1) {
                final CodecParams codecParams = new CodecParams();
                codecParams.mode = 1;
                codecParams.frameRate = targetFrameRate;
                codecParams.interval = -1;
                codecParams.frameSkip = (this.frameSkipEnabled && VideoConfig.getResolutionLevel(profileWidth, profileHeight) >= 4);
                params = codecParams.encode();
            }
            final StringBuilder sb = new StringBuilder("register codec:");
            String codecName;
            switch (this.codecType) {
                case 1:
                    codecName = "openh264";
                    break;
                case 4:
                    codecName = "hw_h264";
                    break;
                case 5:
                    codecName = "x264";
                    break;
                case 2:
                    codecName = "ffmpeg";
                    break;
                case 3:
                    codecName = "i420";
                    break;
                default:
                    codecName = "unknown";
                    break;
            }

            Trace.info("VideoSender", sb.append(codecName).append("@").append(profileWidth).append("x").append(profileHeight).append("@").append(targetFrameRate).append("@")
                    .append(this.bitrate / 1000).append("kbps@").append(n).toString());

            final VideoNative videoNative = this.videoNative;
            registerSendCodec = videoNative.registerSendCodec(videoNative.nativeHandle, this.codecType, profileWidth, profileHeight, targetFrameRate, this.bitrate, 5242880, n, params);

            // A registration already covers any pending rate, bitrate or key frame update, so
            // those flags are cleared here.
            this.bitrateDirty = false;
            this.codecDirty = false;
            this.keyFrameDirty = false;
        }
        if (this.eventListener != null) {
            this.eventListener.onSendCodecChanged(this.codecType);
        }
        return registerSendCodec;
    }

    /**
     * Returns the first free slot and marks it taken, or returns -1 when both slots are busy.
     */
    private int acquireBuffer() {
        synchronized (this.bufferLock) {
            for (int i = 0; i < 2; ++i) {
                if (this.bufferFree[i]) {
                    this.bufferFree[i] = false;
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Indexes out of range, such as -1, are ignored.
     */
    private void releaseBuffer(int bufferIndex) {
        synchronized (this.bufferLock) {
            if (bufferIndex >= 0 && bufferIndex < 2) {
                this.bufferFree[bufferIndex] = true;
            }
        }
    }

    /**
     * Factory method; the constructor blocks until the worker has set up the native sender.
     */
    public static VideoSender create(Context context, EngineContext engineContext, VideoEventListener videoEventListener) {
        return new VideoSender(context, engineContext, videoEventListener);
    }

    /**
     * The order matters. The native sender is detached from its renderer and disposed on the
     * worker, the looper is then told to quit, and the handler is cleared so later posts fail at
     * once; after that, the renderers are released and the capturer is stopped.
     */
    @Override
    public final void dispose() {
        Trace.info("VideoSender", "dispose");
        this.runOnWorkerBlocking(new Runnable() {
            @Override
            public final void run() {
                VideoSender.this.videoNative.setRender(0L);
                VideoSender.this.videoNative.dispose();
            }
        });
        synchronized (this.workerLock) {
            final Handler handler = this.workerHandler;
            if (handler != null) {
                try {
                    final Looper looper = handler.getLooper();
                    // Quitting is posted rather than called directly, so tasks already in the
                    // queue run first.
                    handler.post(looper::quit);
                } catch (Exception ex) {
                }
            }
            this.workerHandler = null;
        }
        synchronized (this.rendererLock) {
            if (this.nativeRenderer != null) {
                this.nativeRenderer.dispose();
                this.nativeRenderer = null;
            }
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }
        }
        this.stopPreview();
        Trace.info("VideoSender", "statistics -> (send:" + this.sendCount + ")");
    }

    /**
     * The next processed frame reads this to compute the frame, encode and display rotations.
     */
    @Override
    public final void setDeviceOrientation(int deviceOrientation) {
        synchronized (this.orientationLock) {
            this.deviceOrientation = deviceOrientation;
            Trace.info("VideoSender", "device orientation->" + deviceOrientation);
        }
    }

    @Override
    public final void setCaptureOrientation(int captureOrientation) {
        synchronized (this.stateLock) {
            this.captureOrientation = captureOrientation;
            Trace.info("VideoSender", "set capture orientation->" + captureOrientation);
        }
    }

    private int getDeviceOrientation() {
        synchronized (this.orientationLock) {
            return this.deviceOrientation;
        }
    }

    private int getCaptureOrientation() {
        synchronized (this.stateLock) {
            return this.captureOrientation;
        }
    }

    /**
     * Also attaches a renderer that was set up before the channel existed.
     */
    @Override
    public final void setChannelId(long channelId) {
        Trace.info("VideoSender", "setChannelId->" + channelId);
        synchronized (this.channelLock) {
            this.channelId = channelId;
        }
        synchronized (this.rendererLock) {
            if (this.renderer != null && !this.renderer.isAttachedToSession()) {
                this.renderer.attachToSession(channelId);
            }
        }
    }

    private long getChannelId() {
        synchronized (this.channelLock) {
            return this.channelId;
        }
    }

    /**
     * Reports the latest captured size together with the camera rate measured in the last
     * statistics period.
     */
    @Override
    public final CaptureConfig getEncodeConfig() {
        return new CaptureConfig(this.captureWidth, this.captureHeight, this.cameraFps);
    }

    @Override
    public final CaptureConfig getCaptureConfig() {
        synchronized (this.profileLock) {
            return new CaptureConfig(this.configWidth, this.configHeight, this.configFps);
        }
    }

    /**
     * Reports the size currently being encoded, which is the QoS-scaled profile, or, before any
     * registration, the requested capture size; the rate comes from the controller.
     */
    @Override
    public final CaptureConfig getDecodeConfig() {
        int width = 0;
        int height = 0;
        synchronized (this.stateLock) {
            // Example: a 640x360 profile at scale 0.5 is reported as 320x180.
            if (this.profileWidth * this.profileHeight > 0) {
                width = evenFloor(this.profileWidth * this.qosScale);
                height = evenFloor(this.profileHeight * this.qosScale);
            }
        }
        if (width * height == 0) {
            synchronized (this.profileLock) {
                width = this.configWidth;
                height = this.configHeight;
            }
        }
        return new CaptureConfig(width, height, this.fpsController.getFps());
    }

    /**
     * Returns -1 while capturing or when given null. Otherwise it registers the observer and
     * records whether the capturer is external, which startPreview and setResolution use to skip
     * camera control.
     */
    @Override
    public final int attachCapturer(IVideoCapturer capturer) {
        synchronized (this.capturerLock) {
            if (this.capturing.get()||capturer==null) {
                Trace.error("VideoSender", "A videocapturer is capturing, please stop preview before set a new one!");
                return -1;
            } else {
                this.capturer = capturer;
                this.capturer.registerObserver(this.capturerObserver);
                this.externalCapturer = !VideoCapturerBase.class.isInstance(capturer);
                if (this.externalCapturer) {
                    StatKeys.record(StatKeys.EXTERNAL_CAPTURER);
                }
                return 0;
            }
        }
    }

    @Override
    public final boolean isExternalCapturer() {
        synchronized (this.capturerLock) {
            return this.externalCapturer;
        }
    }

    /**
     * An external capturer is only registered and started. For a built-in camera, the camera is
     * initialized and started, the requested size and rate are stored, and the fps controller
     * target and statistics clock are reset; if starting throws, the camera is stopped and a
     * failed start is reported.
     */
    @Override
    public final void startPreview(boolean frontCamera, int width, int height, int targetFps) {
        if (this.capturer == null) {
            Trace.error("VideoSender", "start failed, capturer has not set yet!");
        } else {
            // The observer is registered again because stopPreview clears it.
            this.capturer.registerObserver(this.capturerObserver);
            this.capturer.onStart();
            if (!this.isExternalCapturer()) {
                VideoCapturerBase base;
                synchronized (this.capturerLock) {
                    if (this.capturer instanceof VideoCapturerBase) {
                        base = (VideoCapturerBase) this.capturer;
                    } else {
                        base = null;
                    }
                    if (base != null && this.capturing.get()) {
                        Trace.error("VideoSender", "startSend : Capturer is running!");
                        return;
                    }
                }
                // If a camera was opened before, its name decides the facing and overrides the
                // frontCamera argument.
                if (this.cameraName != null && base != null) {
                    frontCamera = base.isFrontCamera(this.cameraName);
                }
                Trace.info("VideoSender", "start : " + (frontCamera ? "front" : "back") + width + "x" + height + "@" + targetFps);
                synchronized (this.profileLock) {
                    this.configWidth = width;
                    this.configHeight = height;
                    this.configFps = targetFps;
                }
                synchronized (this.capturerLock) {
                    boolean started = true;
                    if (base != null) {
                        try {
                            base.initialize(this.context, frontCamera, this.cameraEventListener, this.cameraSwitchListener);
                            base.startCapture(width, height, targetFps);
                        } catch (Exception ex) {
                            base.onStop();
                            Trace.error("VideoSender", ex.getMessage());
                            started = false;
                        }
                    }
                    if (!started) {
                        if (this.eventListener != null) {
                            this.eventListener.onCapturerStarted(false);
                        }
                        return;
                    }
                }
                this.fpsController.setTargetFps(targetFps);
                synchronized (this.statsLock) {
                    this.lastStatTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    /**
     * With no capturer it only logs. A built-in camera is stopped first, with any error logged,
     * and then the capturer is stopped and detached from the observer; capturing is cleared in
     * every case.
     */
    @Override
    public final void stopPreview() {
        Trace.info("VideoSender", "stop");
        synchronized (this.capturerLock) {
            if (this.capturer == null) {
                Trace.error("VideoSender", "stopSend : capturer is null, may not set or has stopped");
            } else {
                if (this.capturer instanceof VideoCapturerBase) {
                    try {
                        ((VideoCapturerBase)this.capturer).stopCapture();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Trace.error("VideoSender", "stop video capture error: " + ex.getMessage());
                    }
                }
                this.capturer.onStop();
                this.capturer.registerObserver(null);
            }
            this.capturing.compareAndSet(true, false);
        }
    }

    @Override
    public final void onQualityEvent(int n) {
        if (this.eventListener != null) {
            this.eventListener.onQualityEvent(this.getChannelId(), n);
        }
    }

    @Override
    public final void notifyEncoderReady() {
        if (this.eventListener != null) {
            this.eventListener.onEncoderReady(this.getChannelId());
        }
    }

    @Override
    public final void onEncodeEvent(int n, int n2, int n3) {
        if (this.eventListener != null) {
            this.eventListener.onEncodeEvent(this.getChannelId(), n, n2, n3);
        }
    }

    /**
     * A null renderer makes the worker tear down both renderers. A renderer already bound to a
     * session is accepted only if this sender has a renderer and that session is its channel, and
     * then only its mirror and scaling are refreshed; in the other cases this throws. Otherwise
     * the renderer is bound to the channel if one is set and replaces the previous one, internal
     * renderers being initialized with this object as event sink, and the worker rebuilds the
     * native wrapper.
     */
    @Override
    public final boolean attachRender(final ReceiveConfig newRenderer, boolean mirror, int scalingType) {
        Trace.info("VideoSender", "setup renderer");
        synchronized (this.rendererLock) {
            if (newRenderer != null) {
                this.mirror = mirror;
                this.scalingType = scalingType;
                if (newRenderer.isAttachedToSession()) {
                    if (this.renderer == null) {
                        Trace.info("VideoSender", "setup renderer error: the renderer already attached a user");
                        throw new RuntimeException("the renderer already attached a user");
                    }
                    if (newRenderer.getAttachedSession() != this.getChannelId()) {
                        Trace.info("VideoSender", "setup renderer error: a renderer already exists");
                        throw new RuntimeException("A renderer already exists");
                    }
                    if (!newRenderer.isExternalRender()) {
                        final InternalVideoRenderer internalRenderer = (InternalVideoRenderer) newRenderer;
                        internalRenderer.setMirror(mirror);
                        internalRenderer.setScalingType(VideoUtils.toScalingType(scalingType));
                        internalRenderer.refreshLayout();
                    }
                    Trace.info("VideoSender", "setup renderer done");
                    return true;
                }
                // Returns false for a renderer that cannot attach to this channel; with channel id
                // 0, binding waits for setChannelId.
                if (this.getChannelId() != 0L && !newRenderer.attachToSession(this.getChannelId())) {
                    Trace.error("VideoSender", this.getChannelId(), "try attachToSession id error");
                    return false;
                }
                if (newRenderer != this.renderer) {
                    if (newRenderer.isExternalRender()) {
                        // An external renderer must initialize before the old one is released, so
                        // a failed initialization leaves the old renderer in place.
                        if (!newRenderer.initialize()) {
                            Trace.error("VideoSender", this.getChannelId(), "renderer init error");
                            return false;
                        }
                        if (this.renderer != null) {
                            this.renderer.release();
                            this.renderer = null;
                        }
                    } else {
                        if (this.renderer != null) {
                            this.renderer.release();
                            this.renderer = null;
                        }
                        ((InternalVideoRenderer) newRenderer).init(this.sessionCallback, this);
                        ((InternalVideoRenderer) newRenderer).setMirror(mirror);
                        ((InternalVideoRenderer) newRenderer).setScalingType(VideoUtils.toScalingType(scalingType));
                        ((InternalVideoRenderer) newRenderer).refreshLayout();
                    }
                    this.renderer = newRenderer;
                } else if (!newRenderer.isExternalRender()) {
                    final InternalVideoRenderer internalRenderer = (InternalVideoRenderer) this.renderer;
                    internalRenderer.setMirror(mirror);
                    internalRenderer.setScalingType(VideoUtils.toScalingType(scalingType));
                    internalRenderer.refreshLayout();
                } else {
                    Trace.info("VideoSender", "setup renderer done");
                    return true;
                }
            }
        }
        // The native render target is changed on the worker thread, between frames, because
        // processCapturedFrame renders on that thread.
        this.runOnWorkerBlocking(new Runnable() {
            @Override
            public final void run() {
                synchronized (VideoSender.this.rendererLock) {
                    if (newRenderer ==null) {
                        VideoSender.this.videoNative.setRender(0L);
                        if (VideoSender.this.renderer != null) {
                            VideoSender.this.renderer.release();
                            VideoSender.this.renderer = null;
                        }
                        if (VideoSender.this.nativeRenderer != null) {
                            VideoSender.this.nativeRenderer.dispose();
                            VideoSender.this.nativeRenderer = null;
                        }
                    }
                    if (VideoSender.this.renderer != null) {
                        // The old wrapper is unhooked from the native sender before it is
                        // disposed, then replaced by one built around the current renderer.
                        if (VideoSender.this.nativeRenderer != null) {
                            VideoSender.this.videoNative.setRender(0L);
                            VideoSender.this.nativeRenderer.dispose();
                        }
                        VideoSender.this.nativeRenderer = new NativeVideoRenderer(VideoSender.this.renderer);
                        VideoSender.this.videoNative.setRender(VideoSender.this.nativeRenderer.nativeHandle);
                    }
                    Trace.info("VideoSender", VideoSender.this.getChannelId(), "setup renderer on sender thread done");
                }
            }
        });
        return true;
    }

    /**
     * Changes the built-in camera's capture format, stores the new request and retargets the fps
     * controller. An encoder rate update is scheduled on the worker only when the rate changed,
     * and the statistics period and frame counter are reset.
     */
    @Override
    public final void setResolution(int width, int height, final int configFps) {
        Trace.notice("VideoSender", "setVideoProfile " + width + "x" + height + "@" + configFps);
        boolean fpsChanged = false;
        synchronized (this.profileLock) {
            if (!this.isExternalCapturer()) {
                synchronized (this.capturerLock) {
                    if (this.capturer == null) {
                        Trace.error("VideoSender", "changeCaptureFormat : Capturer is null!");
                    } else if (this.capturer instanceof VideoCapturerBase) {
                        ((VideoCapturerBase)this.capturer).changeCaptureFormat(width, height, configFps);
                    }
                }
            }
            if(configFps!=this.configFps) {
                fpsChanged = true;
            }
            this.configWidth = width;
            this.configHeight = height;
            this.configFps = configFps;
        }
        this.fpsController.setTargetFps(configFps);
        if (fpsChanged) {
            // Posted because updateFrameRate must run on the worker thread.
            this.postToWorker(new Runnable() {
                @Override
                public final void run() {
                    VideoSender.this.updateFrameRate();
                }
            });
        }
        synchronized (this.statsLock) {
            this.statIntervalScale = 1;
        }
        this.resetFrameCounter();
    }

    @Override
    public final boolean isCapturing() {
        return this.capturing.get();
    }

    @Override
    public final void setFrameFilterEnabled(boolean enabled) {
        Trace.info("VideoSender", "set frame filter " + enabled);
        this.frameFilterEnabled.set(enabled);
    }

    /**
     * Only formats 1 and 13 are accepted; any other value returns -1 and leaves the setting
     * unchanged.
     */
    @Override
    public final int setFrameFilterFormat(int format) {
        Trace.info("VideoSender", "set frame filter format " + format);
        if (format != 1 && format != 13) {
            return -1;
        } else {
            this.frameFilterFormat.set(format);
            return 0;
        }
    }

    @Override
    public final int getFrameFilterFormat() {
        return this.frameFilterFormat.get();
    }

    @Override
    public final boolean isFrameFilterEnabled() {
        return this.frameFilterEnabled.get();
    }


}
