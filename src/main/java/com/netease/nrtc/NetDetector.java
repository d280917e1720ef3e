/*
 * Runs network detection probes through a native library and delivers their results to listeners
 * on the main thread. A single, lazily created instance loads the library and owns a native
 * handle. initialize must run first, because it passes the credentials to native code and stores
 * the Context that each task reads network type and MCC/MNC from. requestDetect starts a
 * ConfigFetcher thread, which fetches server addresses and calls back into runDetectTasks, while
 * detectAll and detectWithType start probes directly. Probes that native code accepts are kept in
 * tasks, keyed by a process-wide sequence id, and cancelDetect walks that map.
 */
package com.netease.nrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.netease.nrtc.monitor.ApiMonitor;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.NativeLibLoader;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.engine.rawapi.DetectListener;
import com.netease.nrtc.engine.rawapi.DetectResult;
import com.netease.nrtc.utility.network.NetworkInfo2;
import com.netease.nrtc.utility.PackageUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class NetDetector {
    /**
     * Built on the first getInstance call and never replaced or cleared by this class.
     */
    private static volatile NetDetector instance;
    /**
     * Shared by all probes, so every DetectTask id is unique for the life of the process;
     * incrementAndGet makes the first id 1.
     */
    private static final AtomicInteger taskSeq = new AtomicInteger(0);
    /**
     * Zero means there is no native object; create, init, detect and dispose all work on this
     * value.
     */
    private long nativeHandle;
    private Context context;
    private boolean initialized;
    /**
     * Guarded by its own monitor as well as the instance lock, because several entry points read
     * and write the map.
     */
    private final SparseArray<DetectTask> tasks;
    /**
     * Bound to the main looper, so listener callbacks from postResult always run on the UI thread,
     * whatever thread produced the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetDetector() {
        // The library must be loaded before create, which is the first native call.
        NativeLibLoader.loadLibrary("nrtc_network");
        nativeHandle = create();
        tasks = new SparseArray<>();
        initialized = false;
    }

    /**
     * Double-checked: the outer null test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each building a detector.
     */
    public static NetDetector getInstance() {
        if (instance == null) {
            synchronized (NetDetector.class) {
                if (instance == null) {
                    instance = new NetDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has an effect; later calls with another Context, key or token are
     * ignored because initialized stays true. If create returned 0, the native init is skipped,
     * but the Context is still stored and the flag is still set.
     */
    public final synchronized void initialize(Context context, String key, String token) {
        if (!initialized) {
            if (nativeHandle != 0L) {
                long logLevel;
                // Both checks must pass to get 7; for example, a debuggable app that fails
                // isNimOrNrtcApp gets 6.
                if (PackageUtil.isDebuggable(context) && PackageUtil.isNimOrNrtcApp(context)) {
                    logLevel = 7L;
                } else {
                    logLevel = 6L;
                }
                init(nativeHandle, key, token, logLevel);
            }
            this.context = context;
            initialized = true;
        }
    }

    /**
     * Returns at once with a fresh random id. The HTTP fetch and the start of probes happen on a
     * new thread, so results or errors arrive later through the listener, tagged with this id.
     */
    public final synchronized String requestDetect(String key, int type, int timeout, DetectListener listener) {
        ApiMonitor.record(ApiMonitor.NET_DETECT);
        String requestId = UUID.randomUUID().toString();
        new Thread(new ConfigFetcher(this, key, listener, requestId, type, timeout)).start();
        return requestId;
    }

    /**
     * Probes every turn address against every type, and against every proxy when proxyAddrs is
     * non-empty, with retry copies of each. No request id is attached, so cancelDetect cannot
     * match these tasks.
     */
    public final synchronized void detectAll(Set<String> turnAddrs, Set<String> proxyAddrs, Set<Integer> types, int interval, int retry, DetectListener listener) {
        runDetectTasks(turnAddrs, proxyAddrs, types, interval, retry, listener, null, 0);
    }

    /**
     * Wraps the single type in a one-element set, uses no proxies and one copy of each probe, and
     * forwards retry to the native call as its last argument.
     */
    public final synchronized void detectWithType(Set<String> turnAddrs, int type, int interval, int retry, DetectListener listener) {
        runDetectTasks(turnAddrs, new HashSet<>(), new HashSet<Integer>() {{
            add(type);
        }}, interval, 1, listener, null, retry);
    }

    /**
     * Builds the cross product of turn, type, copy and proxy, using one empty proxy when there are
     * none. For example, 2 turns, 1 type, retry 3 and 2 proxies start 12 probes, each with its own
     * id. The method is not synchronized itself: callers in this class hold the instance lock,
     * while ConfigFetcher calls it from its own thread.
     */
    final void runDetectTasks(Set<String> turnAddrs, Set<String> proxyAddrs, Set<Integer> types, int interval, int retry, DetectListener listener, String requestId, int maxAttempts) {
        ApiMonitor.record(ApiMonitor.NET_DETECT);
        DetectTask detectTask;
        for (String angleTurn : turnAddrs) {
            for (Integer cur_type : types) {
                // Counts r down from retry to 1, so a retry of 0 or below starts nothing.
                for (int r = retry; r-- > 0; ) {
                    // An empty proxy set still yields one probe per copy, with "" as the proxy.
                    if (proxyAddrs.isEmpty()) {
                        detectTask = new DetectTask();
                        detectTask.turn = angleTurn;
                        detectTask.proxy = "";
                        detectTask.type = cur_type;
                        detectTask.id = taskSeq.incrementAndGet();
                        // Network type and MCC/MNC are read again for each task, so they reflect
                        // the state when that probe is queued; context is null if initialize never
                        // ran.
                        detectTask.netType = NetworkInfo2.typeName(NetworkInfo2.getNetwork(this.context));
                        detectTask.mccmnc = NetworkInfo2.getMccMnc(this.context);
                        detectTask.listener = listener;
                        detectTask.requestId = requestId;
                        // A nonzero result means native code refused the probe; that task is
                        // dropped without a listener call.
                        int result = detect(nativeHandle, detectTask.id, detectTask.type, interval, detectTask.turn, detectTask.proxy, maxAttempts);
                        if (result == 0) {
                            // The task is registered only after detect returns 0, so the map holds
                            // only probes that native code accepted.
                            synchronized (tasks) {
                                tasks.put(detectTask.id, detectTask);
                            }
                            Trace.debug("NetDetector", "add detect task:" + detectTask.toString());
                        }
                    } else {
                        for (String cur_proxy : proxyAddrs) {
                            detectTask = new DetectTask();
                            detectTask.turn = angleTurn;
                            detectTask.proxy = cur_proxy;
                            detectTask.type = cur_type;
                            detectTask.id = taskSeq.incrementAndGet();
                            detectTask.netType = NetworkInfo2.typeName(NetworkInfo2.getNetwork(this.context));
                            detectTask.mccmnc = NetworkInfo2.getMccMnc(this.context);
                            detectTask.listener = listener;
                            detectTask.requestId = requestId;
                            int result = detect(nativeHandle, detectTask.id, detectTask.type, interval, detectTask.turn, detectTask.proxy, maxAttempts);
                            if (result == 0) {
                                synchronized (tasks) {
                                    tasks.put(detectTask.id, detectTask);
                                }
                                Trace.debug("NetDetector", "add detect task:" + detectTask.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the listener stored on a task of the given request; the native probe is not stopped
     * here. A null or empty id does nothing, and the loop stops after the first matching task it
     * finds.
     */
    public final synchronized void cancelDetect(String requestID) {
        if (!TextUtil.isEmpty(requestID)) {
            DetectTask t;
            synchronized (tasks) {
                for (int i = 0; i < tasks.size(); ++i) {
                    t = tasks.valueAt(i);
                    if (requestID.equals(t.requestId)) {
                        t.listener = null;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Releases the native object when the detector is collected, then zeroes the handle so dispose
     * cannot run twice.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeHandle != 0) {
            dispose(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * A null listener drops the result silently. A null result is replaced on the main thread by
     * an empty DetectResult that carries only the request id; ConfigFetcher reports its errors
     * this way, passing the error code as type.
     */
    final void postResult(DetectListener listener, String requestId, int type, DetectResult result) {
        if (listener != null) {
            mainHandler.post(() -> {
                DetectResult res = result;
                if (res == null) {
                    res = new DetectResult();
                    res.requestId = requestId;
                }
                listener.onDetectResult(type, res);
            });
        }
    }

    private native long create();

    private native void init(long nativeHandle, String developId, String serverKey, long logLevel);

    private native void dispose(long nativeHandle);

    private native int detect(long nativeHandle, long taskId, int type, int records, String server, String proxy, int interval);

    /**
     * Bookkeeping for one queued probe: listener and requestId route results back to the caller,
     * and netType and mccmnc record network conditions at queue time.
     */
    private final class DetectTask {
        public int id;
        public String turn;
        public String proxy;
        public int type;
        public String requestId;
        public DetectListener listener;
        public String netType;
        public String mccmnc;
        /**
         * Used for debug logging; it leaves out requestId and listener.
         */
        @Override
        public final String toString() {
            return "Task{" +
                    "id=" + id +
                    ", turn='" + turn + '\'' +
                    ", proxy='" + proxy + '\'' +
                    ", type=" + type +
                    ", netType='" + netType + '\'' +
                    ", mccmnc='" + mccmnc + '\'' +
                    '}';
        }
    }
}
