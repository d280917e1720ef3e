/*
 * Queues small JSON signalling commands for peers and resends them until their retries run out.
 * All work runs on one single-threaded executor: send builds a Message2 there with the next serial
 * number. transmit hands the JSON to the SendListener and, for commands with a timeout, schedules
 * a TimeoutTask on a Timer and records it in pendingTasks by serial. When the timer fires, the
 * task posts a TimeoutRunnable back onto the same executor, which resends the message or gives up.
 * start must come before send, and shutdown cancels the timer and drops the listener.
 */
package com.netease.nrtc.engine.context;

import com.netease.nrtc.base.Trace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionNotifier {

    /**
     * Read and written only inside the synchronized start, shutdown and send, so it reflects the
     * calls made even before their queued executor work has run.
     */
    private boolean started = false;
    /**
     * Incremented only on the executor thread, so serials are unique and rise from 0 for each
     * notifier. start does not reset it.
     */
    long serialCounter = 0;
    Timer timer;
    SendListener listener;
    /**
     * Keyed by message serial. A concurrent map, because TimeoutRunnable removes entries from it.
     */
    ConcurrentHashMap<Long, TimeoutTask> pendingTasks = new ConcurrentHashMap();
    Map<Long, Status> pendingRequests = new HashMap();
    /**
     * One thread runs every queued job in order, so serialCounter, timer and listener are touched
     * without locks.
     */
    final Executor executor = Executors.newSingleThreadExecutor( new ThreadFactory() {
        @Override
        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "nrtc_signalling");
            thread.setDaemon(true);
            return thread;
        }
    } );

    public SessionNotifier(SendListener listener) {
        this.listener = listener;
    }

    /**
     * Produces {"c":type,"v":{"serial":n,...}}. For example, SYNC_AUDIO_MUTE with serial 7 and
     * mute true gives {"c":2,"v":{"serial":7,"mute":true}}. Single-field commands read only their
     * own field, and record appears only in SYNC_ALL_STATUS, which adds each field that is
     * non-null. Returns null when building fails.
     */
    private static String buildMessageJson(SessionNotifier.Message2 message) {
        String json;
        try {
            JSONObject root = new JSONObject();
            root.put("c", message.type);
            JSONObject value = new JSONObject();
            value.put("serial", message.serial);
            if (message.type == Command.SYNC_AUDIO_MUTE.mTag) {
                value.put("mute", message.status.mute);
            }

            if (message.type == Command.SYNC_VIDEO_CAMERA.mTag) {
                value.put("camera", message.status.camera);
            }

            if (message.type == Command.SYNC_MODE.mTag) {
                value.put("mode", message.status.mode);
            }

            if (message.type == Command.SYNC_ALL_STATUS.mTag) {
                if (message.status.mute != null) {
                    value.put("mute", message.status.mute);
                }

                if (message.status.camera != null) {
                    value.put("camera", message.status.camera);
                }

                if (message.status.mode != null) {
                    value.put("mode", message.status.mode);
                }

                if (message.status.record != null) {
                    value.put("record", message.status.record);
                }
            }

            root.put("v", value);
            json = root.toString();
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
            return json;
        }
    }

    /**
     * The timer is created on the executor, so any send queued afterwards finds it in place.
     * Calling start again while started does nothing.
     */
    public final synchronized void start() {
        Trace.info("RtcSignalling", "start");
        if (!this.started) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    SessionNotifier.this.timer = new Timer("nrtc_signalling_timer");
                    SessionNotifier.this.pendingTasks.clear();
                    SessionNotifier.this.pendingRequests.clear();
                }
            });
            this.started = true;
        }
    }

    /**
     * The cleanup job queues behind earlier jobs, so messages already queued are still transmitted
     * before the listener is dropped.
     */
    public final synchronized void shutdown() {
        Trace.info("RtcSignalling", "shutdown start");
        if (this.started) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    SessionNotifier.this.timer.cancel();
                    SessionNotifier.this.pendingTasks.clear();
                    SessionNotifier.this.pendingRequests.clear();
                    SessionNotifier.this.listener = null;
                }
            });
            this.started = false;
            Trace.info("RtcSignalling", "shutdown done");
        } else {
            Trace.info("RtcSignalling", "shutdown no start");
        }

    }

    public final synchronized int send(final SessionNotifier.Command command, final SessionNotifier.Status
            status, final List<Long> uids) {
        int result;
        // Returns 0 once the message is queued, and -1 when the command is null, the uid list is
        // empty or the notifier is not started. uids must not be null, and the list is kept by
        // reference.
        if (command != null && uids.size() != 0 && this.started) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    SessionNotifier.Message2 message = new SessionNotifier.Message2();
                    message.serial = SessionNotifier.this.serialCounter++;
                    message.type = command.mTag;
                    message.broadcast = command.mBroadcast;
                    message.retryCount = command.mRetry;
                    message.uids = uids;
                    message.timeoutMs = command.mTimeout;
                    message.status = status;
                    message.stateful = command.mStateful;
                    SessionNotifier.this.transmit(message);
                }
            });
            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * A broadcast goes out with uid 0, and otherwise only the first uid in the list receives it,
     * on retries too. With no listener, nothing is sent, but the timeout is still scheduled.
     */
    final void transmit(Message2 message) {
        if (this.listener != null) {
            this.listener.onSend(buildMessageJson(message),
                message.broadcast ? 0L : message.uids.get(0).longValue());
        }

        // Messages with a timeout are tracked until acknowledged or retried
        if (message.timeoutMs > 0) {
            // Scheduling on a cancelled Timer throws. The exception is printed, and the message is
            // simply not tracked.
            try {
                TimeoutTask task = new TimeoutTask(message);
                this.timer.schedule(task, (long) task.message.timeoutMs);
                this.pendingTasks.put(message.serial, task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Arguments are tag, timeout in ms, retries, broadcast and stateful. A timeout of 0 means the
     * message is never tracked. For example, SYNC_AUDIO_MUTE waits 300 ms and retries 5 times, so
     * it is sent at most 6 times.
     */
    public enum Command {

        REQ_VIDEO_KEY_FRAME(1, 0, 0, false, false),
        SYNC_AUDIO_MUTE(2, 300, 5, true, true),
        SYNC_VIDEO_CAMERA(3, 300, 10, true, true),
        SYNC_MODE(4, 300, 10, true, true),
        SYNC_ALL_STATUS(10, 300, 10, false, true),
        ACK(100, 0, 0, false, false);

        public int mTag;
        public int mTimeout;
        public int mRetry;
        public boolean mBroadcast;
        public boolean mStateful;

        Command(int tag, int timeout, int retry, boolean broadcast, boolean stateful) {
            this.mTag = tag;
            this.mTimeout = timeout;
            this.mRetry = retry;
            this.mBroadcast = broadcast;
            this.mStateful = stateful;
        }
    }

    /**
     * Snapshot of one send. TimeoutRunnable decrements retryCount in place, and the same object is
     * reused for every resend.
     */
    static final class Message2 {

        long serial;
        int type;
        int timeoutMs;
        int retryCount;
        boolean broadcast;
        List<Long> uids;
        SessionNotifier.Status status;
        boolean stateful;
    }

    /**
     * Boxed fields, so null means "not set". The three-argument constructor sets record to false.
     * The empty constructor leaves every field null, so SYNC_ALL_STATUS carries only what the
     * caller fills in. The time fields start at -1.
     */
    static final class Status {

        Integer mode;
        Boolean mute;
        Boolean camera;
        Boolean record;
        long muteTime = -1L;
        long cameraTime = -1L;
        long modeTime = -1L;
        long recordTime = -1L;

        Status(boolean mute, boolean camera, int mode) {
            super();
            this.mode = Integer.valueOf(mode);
            this.mute = Boolean.valueOf(mute);
            this.camera = Boolean.valueOf(camera);
            this.record = Boolean.valueOf(false);
        }

        Status() {
            super();
        }
    }

    /**
     * Runs on the Timer thread and only posts work to the executor, so pendingTasks and transmit
     * are always used on the signalling thread.
     */
    final class TimeoutTask extends TimerTask {

        SessionNotifier.Message2 message;

        TimeoutTask(SessionNotifier.Message2 message) {
            super();
            this.message = message;
        }

        @Override
        public final void run() {
            SessionNotifier.this.executor.execute(new TimeoutRunnable(SessionNotifier.this, this.message));
        }
    }

    /**
     * Receives the built JSON, which is null if building failed, and the target uid, which is 0
     * for a broadcast.
     */
    public interface SendListener {

        void onSend(String json, long uid);
    }
}
