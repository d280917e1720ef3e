/*
 * Drives an Android Camera1 device from a dedicated HandlerThread created in initialize. Public
 * calls post work to that thread through postToCameraThread, which refuses work unless capture is
 * active, and every posted task carries this as its token. startCapture opens the camera, allowing
 * one delayed retry, then startPreviewOnCameraThread resolves size and fps, applies the parameters
 * and queues three callback buffers. Each preview frame goes to the observer and its buffer is
 * queued back. stopCapture posts a full release and waits up to three seconds. initialize must run
 * before startCapture, and onStop quits the thread.
 */
package com.netease.nrtc.video.capture.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.capture.CaptureFormat;
import com.netease.nrtc.video.capture.CaptureSelector;
import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.nrtc.video.capture.VideoCapturerObserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Camera1Capturer extends VideoCapturerBase
        implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {

    /**
     * Set before the start task is posted and cleared by a stop with stopHandler true. Because
     * postToCameraThread refuses work while it is false, it also gates every queued task.
     */
    private final AtomicBoolean capturing = new AtomicBoolean();
    /**
     * Guards only switchPending.
     */
    private final Object switchLock = new Object();
    /**
     * Held while the camera is opened and while cameraId changes during a switch.
     */
    private final Object cameraLock = new Object();
    /**
     * Maps each queued callback array to its direct buffer. onPreviewFrame accepts only arrays
     * found here. Arrays do not override equals, so lookups match the same array object.
     */
    private final Map<byte[], ByteBuffer> bufferMap = new HashMap<>();
    private Camera.CameraInfo cameraInfo;
    private boolean torchSupported = false;
    Camera camera;
    private int cameraId;
    private int captureWidth;
    private int captureHeight;
    private int captureFps;
    /**
     * Counts Camera.open failures; the start task resets it to 0 so each fresh start gets one
     * retry.
     */
    private int openRetries;
    private volatile boolean initialized = false;
    /**
     * True from an accepted switchCamera request until its camera-thread task finishes, or until
     * the post fails.
     */
    private volatile boolean switchPending;
    /**
     * Reset on every start attempt so onFirstFrame fires once per opened camera.
     */
    private boolean firstFrameReported;
    /**
     * Reset to 0 by every stop. setZoom posts nothing when the request equals this value.
     */
    int zoom = 0;
    /**
     * Read from the parameters when zoom is supported; otherwise it is 0, and every stop sets it
     * back to 0.
     */
    int maxZoom = 0;

    @Override
    public final void changeCaptureFormat(final int width, final int height, final int framerate) {
        this.postToCameraThread(0, new Runnable() {
            @Override
            public void run() {
                try {
                    startPreviewOnCameraThread(width, height, framerate);
                } catch (Exception e) {
                    Trace.error("Camera1Capturer", "changeCaptureFormat failed " + e.getMessage());
                }

            }
        });
    }

    @Override
    public final void setZoom(int zoom) {
        Trace.info("Camera1Capturer", "setZoom -> " + zoom);
        if (zoom != this.zoom && !this.postToCameraThread(0, new SetZoomTask(this, zoom))) {
            Trace.warn("Camera1Capturer", "setZoom failed: camera may not running");
        }
    }

    @Override
    public final int getZoom() {
        return this.zoom;
    }

    @Override
    public final int getMaxZoom() {
        return this.maxZoom;
    }

    @Override
    public final int setFlash(boolean flash) {
        int result = 0;
        if (!this.torchSupported) {
            Trace.warn("Camera1Capturer", "not supported torchflash");
            result = 2;
        } else if (!this.postToCameraThread(0, new SetFlashTask(this, flash))) {
            Trace.warn("Camera1Capturer", "setFlash failed: camera may not running");
            result = 1;
        } else {
            Trace.info("Camera1Capturer", "setFlash -> " + flash);
        }

        return result;
    }

    @Override
    public final int getCameraIndex() {
        return this.cameraId;
    }

    /**
     * Always returns 0; failures are reported through statusListener.onError instead.
     * switchPending is set under switchLock before posting. It is cleared by the task or, if
     * posting fails, here, so a rejected post does not block later switches.
     */
    public final int switchCamera() {
        Trace.info("Camera1Capturer", "switchCamera");
        if (Camera.getNumberOfCameras() < 2) {
            if (this.statusListener != null) {
                this.statusListener.onError("No camera to switch to.");
            }

            return 0;
        } else {

            synchronized (this.switchLock) {
                if (this.switchPending) {
                    Trace.error("Camera1Capturer", "Ignoring camera switch request.");
                    if (this.statusListener != null) {
                        this.statusListener.onError("Pending camera switch already in progress.");
                    }

                    return 0;
                }

                this.switchPending = true;
            }

            if (!this.postToCameraThread(0, new Runnable() {
                @Override
                public void run() {
                    Camera1Capturer.this.checkCameraThread();
                    if (!Camera1Capturer.this.capturing.get()) {
                        Trace.error("Camera1Capturer", "switchCameraOnCameraThread: Camera is stopped");
                    } else {
                        Trace.info("Camera1Capturer", "switchCameraOnCameraThread");
                        // Passing false keeps capturing true and leaves queued tasks in place, so
                        // startCaptureOnCameraThread below passes its capturing check. The stop
                        // also nulls captureFormat, so the new camera gets full parameters.
                        Camera1Capturer.this.stopCaptureOnCameraThread(false);
                        synchronized(Camera1Capturer.this.cameraLock) {
                            // Cycles through camera indices: with three cameras, id 2 wraps to 0.
                            Camera1Capturer.this.cameraId = (Camera1Capturer.this.cameraId + 1) % Camera.getNumberOfCameras();
                        }

                        Camera1Capturer.this.startCaptureOnCameraThread(Camera1Capturer.this.captureWidth, Camera1Capturer.this.captureHeight, Camera1Capturer.this.captureFps);
                        Trace.info("Camera1Capturer", "switchCameraOnCameraThread done");
                    }

                    synchronized(Camera1Capturer.this.switchLock) {
                        Camera1Capturer.this.switchPending = false;
                    }

                    if (Camera1Capturer.this.statusListener != null) {
                        // Reported even when the switch was skipped because capture had stopped,
                        // using whatever cameraInfo is current.
                        Camera1Capturer.this.statusListener.onCameraSwitchDone(Camera1Helper.isFrontFacing(Camera1Capturer.this.cameraInfo));
                    }

                }
            })) {
                synchronized (this.switchLock) {
                    this.switchPending = false;
                }

                if (this.statusListener != null) {
                    this.statusListener.onError("Camera is stopped.");
                }
            }

            return 0;
        }
    }

    @Override
    public final void startCapture(final int width, final int height, final int framerate) {
        Trace.info("Camera1Capturer", "startCapture requested: " + (this.isFrontCamera(String.valueOf(this.cameraId)) ? "front " : "back ") + width + "x" + height + "@" + framerate);
        if (!this.initialized) {
            throw new IllegalStateException("startCapture called in uninitialized state");
        } else if (this.surfaceTexture == null) {
            this.notifyCapturerStarted(false);
            if (this.events != null) {
                this.events.onError("No SurfaceTexture created.");
            }

        } else if (this.capturing.getAndSet(true)) {
            Trace.error("Camera1Capturer", "Camera has already been started.");
        } else {
            if (!this.postToCameraThread(0, new Runnable() {
                @Override
                public void run() {
                    openRetries = 0;
                    startCaptureOnCameraThread(width, height, framerate);
                }
            })) {
                this.notifyCapturerStarted(false);
                if (this.events != null) {
                    this.events.onError("Could not post task to camera thread.");
                }
                this.capturing.set(false);
            }

        }
    }

    /**
     * Opens the camera, attaches the preview target and error callback, applies the format, and
     * reports success to the observer. Any IOException or runtime failure, including a second open
     * failure, runs a full stop, reports a failed start to the observer and raises events.onError.
     */
    private void startCaptureOnCameraThread(final int width, final int height, final int framerate) {
        this.checkCameraThread();
        if (!this.capturing.get()) {
            Trace.error("Camera1Capturer", "startCaptureOnCameraThread: Camera is stopped");
        } else if (this.camera != null) {
            Trace.error("Camera1Capturer", "startCaptureOnCameraThread: Camera has already been started.");
        } else {
            this.firstFrameReported = false;

            try {
                try {
                    // camera and cameraInfo are assigned together under cameraLock, the same lock
                    // a switch takes to change cameraId.
                    synchronized(this.cameraLock) {
                        Trace.info("Camera1Capturer", "Opening camera " + this.cameraId);
                        if (this.events != null) {
                            this.events.onCameraOpening(String.valueOf(this.cameraId));
                        }

                        this.camera = Camera.open(this.cameraId);
                        this.cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(this.cameraId, this.cameraInfo);
                    }
                } catch (RuntimeException openException) {
                    // a rethrown open failure is handled as a failed start below
                    ++this.openRetries;
                    // On the first failure, one retry is scheduled after 500 ms and the method
                    // returns without reporting anything. The retry carries the same token, so a
                    // stop in between removes it.
                    if (this.openRetries > 1) {
                        throw openException;
                    }

                    Trace.error("Camera1Capturer", "Camera.open failed, retrying " + openException.getMessage());
                    this.postToCameraThread(500, new Runnable() {
                        public final void run() {
                            Camera1Capturer.this.startCaptureOnCameraThread(width, height, framerate);
                        }
                    });
                    return;
                }

                // A SurfaceView, when set, takes precedence over the surface texture as the
                // preview target.
                if (this.previewView != null) {
                    this.camera.setPreviewDisplay(this.previewView.getHolder());
                    Trace.info("Camera1Capturer", "use display preview");
                } else {
                    this.camera.setPreviewTexture(this.surfaceTexture);
                    Trace.info("Camera1Capturer", "set surfaceTexture preview");
                }

                this.camera.setErrorCallback(this.errorCallback);
                this.startPreviewOnCameraThread(width, height, framerate);
                // Success is reported only after the preview is configured. The frame listener is
                // attached only in texture mode.
                this.notifyCapturerStarted(true);
                if (this.captureToTexture) {
                    this.surfaceTexture.setOnFrameAvailableListener(this);
                }
            } catch (IOException | RuntimeException startException) {
                Trace.error("Camera1Capturer", "startCapture failed " + startException.getMessage());
                this.stopCaptureOnCameraThread(true);
                this.notifyCapturerStarted(false);
                if (this.events != null) {
                    this.events.onError("Camera can not be started.");
                }
            }
        }
    }

    /**
     * Chooses and applies the preview size and fps range. It does nothing unless capture is active
     * and a camera is open, and it returns early if the parameters cannot be read.
     */
    private void startPreviewOnCameraThread(int width, int height, int framerate) {
        this.checkCameraThread();
        if (this.capturing.get() && this.camera != null) {
            Camera.Parameters parameters = getParametersSafe(this.camera);
            if (parameters == null) {
                Trace.error("Camera1Capturer", "startPreviewOnCameraThread: getParametersSafe failed");
                return;
            }

            Trace.info("Camera1Capturer", "startPreviewOnCameraThread requested: " + width + "x" + height + "@" + framerate);
            if (parameters.isZoomSupported()) {
                this.maxZoom = parameters.getMaxZoom();
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            // Recomputed on every call from the current camera's flash modes.
            this.torchSupported = flashModes != null && flashModes.contains("torch");
            // The requested values, not the resolved ones, are kept so a camera switch asks for
            // the same format again.
            this.captureWidth = width;
            this.captureHeight = height;
            this.captureFps = framerate;
            List<CaptureFormat.FpsRange> supportedFpsRanges = Camera1Helper.convertFormats(parameters.getSupportedPreviewFpsRange());
            Trace.info("Camera1Capturer", "Supported fps ranges: " + supportedFpsRanges);
            List<CaptureFormat.FpsRange> availableFpsRanges = new ArrayList<>();

            int i;
            // Keeps ranges whose max reaches the requested rate. If none does, all supported
            // ranges stay candidates. Example: supported [15000,15000], [15000,30000] and
            // [30000,30000] at 30 fps keep the last two, and selectFpsRange picks [30000,30000]
            // with distance 0.
            for (i = 0; i < supportedFpsRanges.size(); ++i) {
                if (supportedFpsRanges.get(i).max >= framerate * 1000) {
                    availableFpsRanges.add(supportedFpsRanges.get(i));
                }
            }

            if (!availableFpsRanges.isEmpty()) {
                supportedFpsRanges = availableFpsRanges;
            }

            Trace.info("Camera1Capturer", "Available fps ranges: " + supportedFpsRanges);
            CaptureFormat .FpsRange fpsRange = CaptureSelector.selectFpsRange(supportedFpsRanges, framerate);
            Trace.info("Camera1Capturer", "choose fps ranges: " + fpsRange);
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Picks the supported preview size with the smallest summed width and height distance
            // from the request.
            Size bestPreviewSize = CaptureSelector.findClosestSize(Camera1Helper.convertSizes(supportedPreviewSizes), width, height);
            Trace.debug("Camera1Capturer", "supported preview sizes: " + sizesToString(supportedPreviewSizes));
            Trace.info("Camera1Capturer", "request preview size (" + width + "x" + height + "), choose (" + bestPreviewSize + ")");
            CaptureFormat captureFormat = new CaptureFormat(bestPreviewSize.width, bestPreviewSize.height, fpsRange);
            // Settings are rewritten only when the size or fps range differs from the active
            // format. captureFormat is null after every stop, so a fresh start always applies
            // them.
            if (!captureFormat.equals(this.captureFormat)) {
                flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains("off")) {
                    parameters.setFlashMode("off");
                    Trace.info("Camera1Capturer", "set flash mode off");
                }

                List<String> whiteBalanceModes = parameters.getSupportedWhiteBalance();
                if (whiteBalanceModes != null && whiteBalanceModes.contains("auto")) {
                    parameters.setWhiteBalance("auto");
                    Trace.info("Camera1Capturer", "set white balance auto");
                }

                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes != null) {
                    if (supportedFocusModes.contains("continuous-video")) {
                        parameters.setFocusMode("continuous-video");
                        Trace.info("Camera1Capturer", "set focus mode continuous-video");
                    } else if (supportedFocusModes.contains("auto")) {
                        parameters.setFocusMode("auto");
                        Trace.info("Camera1Capturer", "set focus mode auto");
                    }
                }

                List<String> antibandingModes = parameters.getSupportedAntibanding();
                if (antibandingModes != null && antibandingModes.contains("auto")) {
                    parameters.setAntibanding("auto");
                    Trace.info("Camera1Capturer", "set anti banding auto");
                }

                if (parameters.isVideoStabilizationSupported()) {
                    parameters.setVideoStabilization(true);
                    Trace.info("Camera1Capturer", "set video stabilization true");
                }

                // A zero max leaves the camera's own fps range in place.
                if (captureFormat.fpsRange.max > 0) {
                    parameters.setPreviewFpsRange(captureFormat.fpsRange.min, captureFormat.fpsRange.max);
                }

                parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                if (!this.captureToTexture) {
                    // Format 17 is set only for byte-buffer capture, matching the format
                    // getFrameSize sizes the buffers for.
                    parameters.setPreviewFormat(17);
                }

                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                // The picture size is chosen by the same distance rule, against the requested size
                // rather than the resolved one.
                Size bestPictureSize = CaptureSelector.findClosestSize(Camera1Helper.convertSizes(supportedPictureSizes), width, height);
                parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                Trace.info("Camera1Capturer", "supported picture sizes: " + sizesToString(supportedPictureSizes));
                Trace.info("Camera1Capturer", "request picture size (" + width + "x" + height + "), choose (" + bestPictureSize + ")");
                // A non-null format means a preview from an earlier call is running. It is stopped
                // and its callback detached before the new parameters are set.
                if (this.captureFormat != null) {
                    this.camera.stopPreview();
                    this.camera.setPreviewCallbackWithBuffer(null);
                }

                Trace.info("Camera1Capturer", "Start capturing: " + captureFormat);
                this.captureFormat = captureFormat;
                this.camera.setParameters(parameters);
                WindowManager wm = (WindowManager) this.context.getSystemService("window");
                int deviceOrientation = 0;
                // Maps display rotation 1, 2 and 3 to 90, 180 and 270 degrees; any other value
                // leaves 0.
                switch (wm.getDefaultDisplay().getRotation()) {
                    case 1:
                        deviceOrientation = 90;
                        break;
                    case 2:
                        deviceOrientation = 180;
                        break;
                    case 3:
                        deviceOrientation = 270;
                }

                // front-facing preview is mirrored, so its rotation is counted the other way
                if (this.cameraInfo.facing == 1) {
                    // Example: a front sensor at 270 with the device at 0 gives (0+270)%360 = 270,
                    // then (360-270)%360 = 90.
                    this.displayOrientation = (deviceOrientation + this.cameraInfo.orientation) % 360;
                    this.displayOrientation = (360 - this.displayOrientation) % 360;
                } else {
                    // Example: a back sensor at 90 with the device at 90 gives (90-90+360)%360 =
                    // 0. Adding 360 keeps the result non-negative.
                    this.displayOrientation = (this.cameraInfo.orientation - deviceOrientation + 360) % 360;
                }

                Trace.info("Camera1Capturer", "Camera orientation: " + this.cameraInfo.orientation + " .Device orientation: " + deviceOrientation + " setDisplayOrientation: " + this.displayOrientation);
                this.camera.setDisplayOrientation(this.displayOrientation);
                if (!this.captureToTexture) {
                    // Three frame-sized buffers are queued. The camera fills only queued buffers,
                    // and onPreviewFrame queues each one back after delivery.
                    this.bufferMap.clear();
                    int frameSize = captureFormat.getFrameSize();

                    for(i = 0; i < 3; ++i) {
                        ByteBuffer buffer = ByteBuffer.allocateDirect(frameSize);
                        this.bufferMap.put(buffer.array(), buffer);
                        this.camera.addCallbackBuffer(buffer.array());
                    }

                    this.camera.setPreviewCallbackWithBuffer(this);
                }

                this.camera.startPreview();
                // Each applied format starts a fresh statistics counter and stops the previous
                // one.
                if (this.fpsCounter != null) {
                    this.fpsCounter.stop();
                }

                this.fpsCounter = new CameraStatistics(this.events);
                Trace.info("Camera1Capturer", "Start capturing done");
            }
        } else {
            Trace.error("Camera1Capturer", "startPreviewOnCameraThread: Camera is stopped");
        }

    }

    /**
     * Posts a full stop and blocks the caller up to 3 seconds. On timeout it logs the camera
     * thread's stack and reports an error, but still tells the observer capture stopped. If the
     * post fails because capture is not active, it only logs and the observer is not notified.
     */
    public final void stopCapture() throws InterruptedException {
        Trace.info("Camera1Capturer", "stopCapture");
        final CountDownLatch barrier = new CountDownLatch(1);
        if (!this.postToCameraThread(0, new Runnable() {
            @Override
            public void run() {
                stopCaptureOnCameraThread(true);
                barrier.countDown();
            }
        })) {
            Trace.error("Camera1Capturer", "Calling stopCapture() for already stopped camera.");
        } else {
            if (!barrier.await(3000L, TimeUnit.MILLISECONDS)) {
                Trace.error("Camera1Capturer", "Camera stop timeout");
                this.logCameraThreadStack();
                if (this.events != null) {
                    this.events.onError("Camera stop timeout");
                }
            }

            VideoCapturerObserver observer = (VideoCapturerObserver)this.getObserver();
            if (observer != null) {
                observer.onCapturerStopped();
            }

            Trace.info("Camera1Capturer", "stopCapture done");
        }
    }

    /**
     * With stopHandler true, it clears capturing and removes every task posted with this as token,
     * so pending retries or reconfigures do not run. Preview teardown errors are only logged, and
     * release still happens. Buffers, format, zoom and torch support are reset, and
     * events.onStopped fires even during a switch.
     */
    private void stopCaptureOnCameraThread(boolean stopHandler) {

        this.checkCameraThread();
        Trace.info("Camera1Capturer", "stopCaptureOnCameraThread");
        if (stopHandler) {
            this.capturing.set(false);
            this.cameraHandler.removeCallbacksAndMessages(this);
        }

        Trace.info("Camera1Capturer", "Stop preview.");
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.camera.setPreviewCallbackWithBuffer(null);
                this.camera.setPreviewTexture(null);
            } catch (Exception e) {
                Trace.error("Camera1Capturer", "stopPreview failed " + e.getMessage());
            }
        }
        bufferMap.clear();

        captureFormat = null;
        zoom = 0;
        maxZoom = 0;
        torchSupported = false;

        Trace.info("Camera1Capturer", "Release camera.");
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }

        if (this.fpsCounter != null) {
            this.fpsCounter.stop();
            this.fpsCounter = null;
        }

        if (events != null) {
            this.events.onStopped();
        }

        Trace.info("Camera1Capturer", "stopCaptureOnCameraThread done");
    }

    public final void initialize(Context applicationContext, boolean cameraFacing, CaptureEvents capturerEvents, StatusListener statusListener) {

        if (initialized) {
            Trace.warn("Camera1Capturer", "duplicate initialize");
        } else {
            Trace.info("Camera1Capturer", "initialize");
            if (Camera.getNumberOfCameras() == 0) {
                throw new RuntimeException("No cameras available");
            }
            if (cameraFacing && Camera.getNumberOfCameras() >= 2) {
                this.cameraId = 1;
            } else {
                this.cameraId = 0;
            }

            this.events = capturerEvents;
            this.statusListener = statusListener;
            this.captureToTexture = false;
            Trace.info("Camera1Capturer", "Camera1Capturer isCapturingToTexture : " + this.captureToTexture);
            if (applicationContext == null) {
                throw new IllegalArgumentException("applicationContext not set.");
            } else {
                this.context = applicationContext;
                this.surfaceTexture = new SurfaceTexture(10);
                this.previewView = null;
                HandlerThread handlerThread = new HandlerThread("Camera1CaptureThread");
                handlerThread.start();

                this.cameraHandler = new Handler(handlerThread.getLooper());
                this.initialized = true;
            }
        }
    }

    public final void onStart() {
        super.onStart();
        Trace.info("Camera1Capturer", "onStart");
    }

    /**
     * Quits the camera looper, releases the surface texture and clears initialized. initialize
     * must run again before another startCapture.
     */
    public final void onStop() {
        super.onStop();
        if (this.cameraHandler != null) {
            this.cameraHandler.getLooper().quit();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            Trace.info("Camera1Capturer", "releaseSurfaceTexture done");
        }
        this.capturing.compareAndSet(true, false);
        this.initialized = false;
        Trace.info("Camera1Capturer", "onStop");
    }

    /**
     * Returns false when there is no handler, capture is inactive, or the handler refuses the
     * post. The this token lets stopCaptureOnCameraThread drop every pending task in one call.
     * delayMs is added to uptime.
     */
    private boolean postToCameraThread(int delayMs, Runnable runnable) {
        return this.cameraHandler != null && this.capturing.get()
                && this.cameraHandler.postAtTime(runnable, this, SystemClock.uptimeMillis() + (long)delayMs);
    }

    private volatile Handler cameraHandler;

    /**
     * Throws when called off the camera thread; with no handler it only logs.
     */
    private void checkCameraThread() {
        if (this.cameraHandler == null) {
            Trace.error("Camera1Capturer", "Camera is not initialized - can't check thread.");
        } else if (Thread.currentThread() != this.cameraHandler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    private void logCameraThreadStack() {
        Thread thread = null;
        if (this.cameraHandler != null) {
            thread = this.cameraHandler.getLooper().getThread();
        }

        if (thread != null) {
            StackTraceElement[] stackTraceElements = thread.getStackTrace();
            if (stackTraceElements.length > 0) {
                Trace.info("Camera1Capturer", "Camera1Capturer stacks trace:");

                for (StackTraceElement item : stackTraceElements) {
                    Trace.info("Camera1Capturer", item.toString());
                }
            }
        }

    }

    /**
     * Called by CameraErrorCallback. Code 100 gets its own message, and other codes are shown by
     * number. It only reports the error and does not stop capture.
     */
    final void onCameraError(int error) {
        String errorMessage;
        if (error == 100) {
            errorMessage = "Camera server died!";
        } else {
            errorMessage = "Camera error: " + error;
        }

        Trace.error("Camera1Capturer", errorMessage);
        if (this.events != null) {
            this.events.onError(errorMessage);
        }
    }

    /**
     * Frames arriving after a stop, or in arrays missing from bufferMap, are dropped without being
     * queued back. A valid frame goes to the observer with the active size, sensor orientation,
     * whole fps and an elapsed-realtime timestamp. Its array is then returned to the camera.
     */
    public final void onPreviewFrame(byte[] data, Camera callbackCamera) {
        this.checkCameraThread();
        if (!this.capturing.get()) {
            Trace.error("Camera1Capturer", "onPreviewFrame: Camera is stopped");
        } else if (this.bufferMap.get(data) == null) {
            Trace.warn("Camera1Capturer", "onPreviewFrame: data is not in queuedBuffer");
        } else if (this.camera != callbackCamera) {
            throw new RuntimeException("Unexpected camera in callback!");
        } else {
            if (this.events != null && !this.firstFrameReported) {
                this.events.onFirstFrame();
                this.firstFrameReported = true;
            }
            fpsCounter.onFrame();
            VideoCapturerObserver observer = (VideoCapturerObserver)this.getObserver();
            if (observer != null) {
                // fpsRange.max is in thousandths, so 30000 is passed as 30.
                observer.onByteBufferFrameCaptured(data, this.captureFormat.getFrameSize(), this.captureFormat.width, this.captureFormat.height, this.cameraInfo.orientation, this.captureFormat.fpsRange.max / 1000, 13, SystemClock.elapsedRealtime(), Camera1Helper.isFrontFacing(this.cameraInfo));
            }

            callbackCamera.addCallbackBuffer(data);
        }
    }

    /**
     * Posts only while the camera thread is alive. When capture has stopped, the task still
     * consumes the pending image with updateTexImage and ignores any failure.
     */
    public final void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        if (cameraHandler != null && cameraHandler.getLooper() != null && cameraHandler.getLooper().getThread().isAlive()) {
            this.cameraHandler.post(new Runnable() {
                public void run() {
                    if (!capturing.get()) {
                        Trace.error("Camera1Capturer", "onTextureFrameAvailable: Camera is stopped");

                        try {
                            surfaceTexture.updateTexImage();
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        if (events != null && !firstFrameReported) {
                            events.onFirstFrame();
                            firstFrameReported = true;
                        }
                        fpsCounter.onFrame();
                        VideoCapturerObserver observer = (VideoCapturerObserver)getObserver();
                        if (observer != null) {
                            int orientation = Camera1Capturer.this.cameraInfo.orientation;
                            boolean isFrontFacing = Camera1Helper.isFrontFacing(Camera1Capturer.this.cameraInfo);
                            long rotationTimestamp = SystemClock.elapsedRealtime();
                        }

                    }
                }
            });
        } else {
            Trace.warn("Camera1Capturer", "onTextureFrameAvailable: Camera is stopped and mCameraThreadHandler exit");
        }

    }

    private void notifyCapturerStarted(boolean success) {
        VideoCapturerObserver observer = (VideoCapturerObserver)this.getObserver();
        if (observer != null) {
            observer.onCapturerStarted(success);
        }
    }

    /**
     * The name is parsed as a camera index; unparsable names or lookup failures give false.
     */
    public final boolean isFrontCamera(String cameraName) {
        boolean isFront = false;

        try {
            isFront = Camera1Helper.isFrontCamera(Integer.parseInt(cameraName));
        } catch (Exception e) {
            Trace.error("Camera1Capturer", "unknown camera");
        }

        return isFront;
    }

    /**
     * Builds a log string such as [640x480, 1280x720].
     */
    private static String sizesToString(List<Camera.Size> sizes) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int size = sizes.size();

        for(int i = 0; i < size; ++i) {
            Camera.Size item = sizes.get(i);
            builder.append(item.width).append("x").append(item.height);
            if (i != size - 1) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Routes camera errors to onCameraError; attached each time a camera is opened.
     */
    final private Camera.ErrorCallback errorCallback = new CameraErrorCallback(this);
    CameraStatistics fpsCounter;
    private SurfaceView previewView;
    /**
     * Returns null for a null camera or when reading the parameters throws, so callers must check
     * for null.
     */
    static Camera.Parameters getParametersSafe(Camera camera) {
        Camera.Parameters params = null;
        if (camera != null) {
            try {
                params = camera.getParameters();
            } catch (Exception e) {
                Trace.error("Camera1Capturer", "getParametersSafe failed, " + e.getMessage());
            }
        }

        return params;
    }

    /**
     * The applied format; null means no preview has been configured since the last stop.
     */
    private CaptureFormat captureFormat;
    private int displayOrientation;
}
