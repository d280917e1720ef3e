/*
 * Wraps the native Netlib handle in a lifecycle guarded by a lock: init creates the handle, login
 * joins, logout starts an asynchronous leave, and dispose frees the handle once logged out. Logout
 * completes through onLogoutFinished, which clears loggedIn and posts LogoutFinishTask to the main
 * thread so the NetEventListener hears of it. If dispose is called while still logged in, it
 * starts logout and a checker thread that retries dispose every 50 ms, and a 2000 ms
 * DisposeTimeoutTask forces completion. Until init succeeds, setters and queries make no native
 * call and report failure or defaults.
 */
package com.netease.nrtc.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.thread.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetEngine implements NetListener {
    /**
     * Read and written only under lock; it is true exactly while a non-zero handle from create is
     * held.
     */
    private boolean initialized = false;
    /**
     * Atomic because onLogoutFinished writes it without taking lock; it is cleared there and set
     * only by login.
     */
    public AtomicBoolean loggedIn = new AtomicBoolean(false);

    /**
     * canRelogin turns on at login and off once logout begins. loggingOut stops a second native
     * logout and any relogin until the next login clears it.
     */
    private AtomicBoolean canRelogin = new AtomicBoolean(false);
    private AtomicBoolean loggingOut = new AtomicBoolean(false);

    public Netlib netLib = new Netlib();

    /**
     * Reused result objects: each getter resets and refills the same instance and returns it, so a
     * result a caller still holds changes on the next call.
     */
    private TxStats txStats = new TxStats();
    private SessionInfo sessionInfo = new SessionInfo();
    private RemoteStats remoteStats = new RemoteStats();

    /**
     * LogoutFinishTask reads this on the main thread and skips it when null.
     */
    NetEventListener listener;

    /**
     * Non-null only while a dispose checker thread is running; both the retry task and
     * DisposeTimeoutTask quit its looper and set this back to null.
     */
    Handler checkHandler;

    /**
     * Guards initialized, the native handle and every Netlib call made through this engine.
     */
    private final Object lock = new Object();

    public interface NetEventListener {
        void onFinished();
    }

    public NetEngine(NetEventListener listener) {
        this.listener = listener;
    }

    // Posts the task, retrying once if the first post fails
    private static boolean postToMain(Runnable task) {
        boolean ok = ThreadUtils.getMainHandler().post(task);
        if (!ok) {
            return ThreadUtils.getMainHandler().post(task);
        }
        return ok;
    }

    /**
     * Calling it again only logs and returns true. All flags are reset before create, so an init
     * after dispose starts clean. Trace is opened first and closed again if create returns a zero
     * handle, which leaves initialized false.
     */
    public final boolean init() {
        synchronized (lock) {
            if (!initialized) {
                Trace.retain();
                loggedIn.set(false);
                canRelogin.set(false);
                loggingOut.set(false);
                netLib.handle = netLib.create(this);
                initialized = netLib.handle != 0;
                Trace.info("NetEngine", "net engine init -> " + initialized);
                if (!initialized) {
                    Trace.release();
                }
            } else {
                Trace.info("NetEngine", "net engine is already init!");
            }
            return initialized;
        }
    }

    /**
     * Like the setters below, this makes no native call before init and returns true only for a
     * zero native status.
     */
    public final boolean setRtcMode(int mode) {
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                Trace.info("NetEngine", "set rtc mode " + mode);
                ok = netLib.setMode(netLib.handle, mode) == 0;
            } else {
                Trace.warn("NetEngine", "set rtc mode warning");
            }
            return ok;
        }
    }

    public final boolean setAudience(boolean audience) {
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                Trace.info("NetEngine", "set audience " + audience);
                ok = netLib.setAudience(netLib.handle, audience) == 0;
            } else {
                Trace.warn("NetEngine", "set audience warning");
            }
            return ok;
        }
    }

    /**
     * When not logged in, no native call is made and the reset values are returned. A native
     * failure is only logged, so in both cases the caller gets the shared object, which may still
     * hold reset values.
     */
    public final TxStats getTxStats() {
        synchronized (lock) {
            txStats.reset();
            if (loggedIn.get() && netLib.statsTx(netLib.handle, txStats) != 0) {
                Trace.warn("NetEngine", "get net stats error");
            }
            return txStats;
        }
    }

    /**
     * Same reset-then-fill pattern as getTxStats; when not logged in, both strings come back
     * empty.
     */
    public final SessionInfo getSessionInfo() {
        synchronized (lock) {
            sessionInfo.reset();
            if (loggedIn.get() && netLib.sessionInfo(netLib.handle, sessionInfo) != 0) {
                Trace.warn("NetEngine", "get net session info error");
            }
            return sessionInfo;
        }
    }

    /**
     * Fills the shared remoteStats for userId; a call for another user overwrites the object
     * returned earlier.
     */
    public final RemoteStats getRemoteStats(long userId) {
        synchronized (lock) {
            remoteStats.reset();
            if (loggedIn.get() && netLib.statsRx(netLib.handle, userId, remoteStats) != 0) {
                Trace.warn("NetEngine", "get net remote stat info error");
            }
            return remoteStats;
        }
    }

    /**
     * Returns true once the handle is freed. While logged in the handle cannot be freed: the first
     * such call starts an nrtc_check thread, schedules a retry and a timeout on it, requests
     * logout and returns false. Example: dispose at 0 ms returns false; logout finishes at 120 ms
     * and clears loggedIn; the retry at 150 ms frees the handle, returns true and stops the
     * thread. Later calls while still logged in skip the thread setup because checkHandler is set,
     * and logout ignores them because loggingOut is set.
     */
    public final boolean dispose() {
        synchronized (lock) {
            if (initialized) {
                if (loggedIn.get()) {
                    if (checkHandler == null) {
                        Trace.info("NetEngine", "net engine dispose checker start");
                        HandlerThread ht = new HandlerThread("nrtc_check");
                        ht.start();
                        checkHandler = new Handler(ht.getLooper());
                        checkHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // This call re-enters dispose on the checker thread and waits on
                                // lock for any engine call in progress.
                                boolean done = dispose();
                                if (!done) {
                                    checkHandler.postDelayed(this, 50);
                                } else {
                                    // Quitting the looper ends the nrtc_check thread once the
                                    // handle is freed.
                                    checkHandler.getLooper().quit();
                                    checkHandler = null;
                                }
                            }
                        }, 50);
                        // Runs on the same looper as the retry task, so the two never run at the
                        // same time.
                        checkHandler.postDelayed(new DisposeTimeoutTask(this), 2000);
                    }
                    // Zero freeze, gap and timeout values go straight to the native logout.
                    logout(0, 0, 0);
                } else {
                    // Reached only when logged out. The native result is only logged; the handle,
                    // Trace and initialized are cleared whatever it is.
                    int result = netLib.dispose(netLib.handle);
                    netLib.handle = 0;
                    Trace.info("NetEngine", "dispose result " + result);
                    Trace.release();
                    initialized = false;
                }
            } else {
                Trace.warn("NetEngine", "dispose warning, not initialized!");
            }
            return !initialized;
        }
    }

    /**
     * Returns the resulting loggedIn state, so a repeat call while logged in returns true without
     * a native call. canRelogin is set even when the native login fails, which lets relogin be
     * tried after a failed first login.
     */
    public final boolean login(NetConfig config) {
        synchronized (lock) {
            if (initialized) {
                if (loggedIn.get()) {
                    Trace.warn("NetEngine", "login warning, already logined!");
                } else {
                    int stat = netLib.login(netLib.handle, config);
                    // Config lines are written after the native call, and liveUrl appears only as
                    // the result of TextUtil.isNotEmpty.
                    for (String s : config.buildLogLines()) {
                        Trace.info("NetEngine", s);
                    }
                    Trace.info("NetEngine", "login -> " + stat);
                    loggingOut.set(false);
                    canRelogin.set(true);
                    loggedIn.set(stat == 0);
                }
            } else {
                Trace.error("NetEngine", "login error, not initialized!");
            }
            return loggedIn.get();
        }
    }

    /**
     * Allowed only after a login and before logout starts. It never changes loggedIn, so a
     * successful relogin after a failed login still leaves loggedIn false and the getters skip
     * their native calls.
     */
    public final boolean relogin() {
        synchronized (lock) {
            boolean ok = false;
            if (initialized && canRelogin.get() && !loggingOut.get()) {
                int stat = netLib.relogin(netLib.handle);
                Trace.info("NetEngine", "relogin -> " + stat);
                if (stat == 0) {
                    ok = true;
                }
            }
            return ok;
        }
    }

    public final boolean setLiveUrl(String url) {
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setLiveUrl(netLib.handle, url) == 0;
            } else {
                Trace.error("NetEngine", "set live url error, not initialized!");
            }
            return ok;
        }
    }

    /**
     * Starts the native logout at most once per login, because loggingOut blocks repeats until the
     * next login. When not logged in it calls onLogoutFinished directly so the listener still
     * hears of completion. When not initialized nothing is reported.
     */
    public final void logout(int freezeTimeout, int gapTimeout, int timeout) {
        // Logged before taking lock, so the line appears even if the call then waits on another
        // engine call.
        Trace.info("NetEngine", "logout, freeze:" + freezeTimeout + ", gap:" + gapTimeout + ", timeout:" + timeout);
        synchronized (lock) {
            if (initialized) {
                if (loggedIn.get()) {
                    if (!loggingOut.get()) {
                        netLib.logout(netLib.handle, freezeTimeout, gapTimeout, timeout);
                        Trace.info("NetEngine", "logout -> OK");
                        loggingOut.set(true);
                        canRelogin.set(false);
                    }
                } else {
                    Trace.warn("NetEngine", "logout warning, not logined!");
                    onLogoutFinished();
                }
            } else {
                Trace.warn("NetEngine", "logout warning, not initialized!");
            }
        }
    }

    /**
     * Returns 0 before init; otherwise the byte count comes from the native side unchanged.
     */
    public final long getTrafficRx() {
        long bytes = 0;
        synchronized (lock) {
            if (initialized) {
                bytes = netLib.trafficRx(netLib.handle);
            }
            return bytes;
        }
    }

    public final long getTrafficTx() {
        long bytes = 0;
        synchronized (lock) {
            if (initialized) {
                bytes = netLib.trafficTx(netLib.handle);
            }
            return bytes;
        }
    }

    public final boolean setNetType(int type) {
        Trace.info("NetEngine", "set net type:" + type);
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setNetType(netLib.handle, type) == 0;
            } else {
                Trace.error("NetEngine", "set net type error, not initialized!");
            }
            return ok;
        }
    }

    public final boolean setAudioBitrateAndRtt(int max, int min, int rttMax, int rttMin) {
        Trace.info("NetEngine", "set audio bitrate threshold and rtt, max:" + max + " kbps, min:" + min + " kbps, rtt_max:" + rttMax + ", rtt_min:" + rttMin);
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setAudioRateAndRttThreshold(netLib.handle, max, min, rttMax, rttMin) == 0;
            } else {
                Trace.error("NetEngine", "set audio bitrate and rtt error, not initialized!");
            }
            return ok;
        }
    }

    /**
     * Only the maximum comes from the caller; the minimum passed to the native side is always -1.
     */
    public final boolean setVideoBitrateThreshold(int max) {
        Trace.info("NetEngine", "set video bitrate threshold, max:" + max + " kbps, min:-1 kbps");
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setVideoRateThreshold(netLib.handle, max, -1) == 0;
            } else {
                Trace.error("NetEngine", "set video bitrate error, not initialized!");
            }
            return ok;
        }
    }

    public final boolean setVideoQuality(int quality) {
        Trace.info("NetEngine", "set video quality:" + quality);
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                // Any non-negative result counts as success, so a positive status from this call
                // is not an error.
                ok = netLib.setVideoQuality(netLib.handle, quality) >= 0;
            } else {
                Trace.error("NetEngine", "set video quality error, not initialized!");
            }
            return ok;
        }
    }

    public final boolean setQos(int videoEncMode, int videoEncCodec, int net, int audioProfile, boolean audioFullBand, int videoBitrateMode, int turnOffVideo, int minKeepAudioMode, boolean musicQosRollback) {
        Trace.info("NetEngine", "set qos, video encode mode：" + videoEncMode + ", video encode codec:" + videoEncCodec + ", net:" + net + ", audio profile:" + audioProfile + ", audio fullBand:" + audioFullBand + ", video bitrate mode:" + videoBitrateMode + ", turn off video: " + turnOffVideo + ", min keep audio mode: " + minKeepAudioMode + ", music qos rollback: " + musicQosRollback);
        // With musicQosRollback, the caller's audio profile and full-band flag become 0 and true.
        // The log line above still shows the caller's values, not the ones sent.
        if (musicQosRollback) {
            audioProfile = 0;
            audioFullBand = true;
        }
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setQosParams(netLib.handle, videoEncMode, videoEncCodec, net, audioProfile, audioFullBand, videoBitrateMode, turnOffVideo, minKeepAudioMode) == 0;
            } else {
                Trace.error("NetEngine", "set video qos params error, not initialized!");
            }
            return ok;
        }
    }

    public final boolean setVideoRealBitrate(int bitrate) {
        synchronized (lock) {
            boolean ok = false;
            if (initialized) {
                ok = netLib.setVideoRealBitrate(netLib.handle, bitrate) == 0;
            } else {
                Trace.error("NetEngine", "set video real bitrate error, not initialized!");
            }
            return ok;
        }
    }

    public final int getVideoDefaultBitrate(int width, int height, int frameRate, int profile) {
        synchronized (lock) {
            // Falls back to 800 when not initialized or when the native result is zero or
            // negative; for example, a native -1 yields 800 and a native 1200 yields 1200.
            int bitrate = 800;
            if (initialized) {
                int nativeBitrate = netLib.getVideoDefaultBitrate(netLib.handle, width, height, frameRate, profile);
                if (nativeBitrate <= 0) {
                    Trace.error("NetEngine", "get video default bitrate internal error!!!!");
                } else {
                    bitrate = nativeBitrate;
                }
            } else {
                Trace.error("NetEngine", "get video default bitrate error, not initialized!");
            }
            return bitrate;
        }
    }

    /**
     * Runs without lock, so it can be called from any thread while another call holds lock. It
     * clears loggedIn at once, which lets a pending dispose retry free the handle, then posts the
     * listener notification to the main thread. If both posts fail, the failure is only logged.
     * Always returns 0.
     */
    public final int onLogoutFinished() {
        Trace.info("NetEngine", "cb_logout_finish_callback");
        loggedIn.set(false);
        if (!postToMain(new LogoutFinishTask(this))) {
            Trace.error("NetEngine", "cb_logout_finish_callback post failed!!");
        }
        return 0;
    }
}
