/*
 * Holds the statistics state of one engine session and the operations on it. Per-uid stream maps
 * are updated by updateVoiceStats and the video listener. Each collection tick copies them into
 * snapshot history, and computeBestWorstStats combines them into a best stream and a quality
 * summary. These paths share the lock object, while publishState is synchronized on the monitor
 * instance. uploadStats writes every registered reporter into one JSON object and posts it from a
 * worker thread, and stop ends collection and quits the handler's looper.
 */
package com.netease.nrtc.stats;

import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.base.listener.MediaListener;
import com.netease.nrtc.base.thread.ThreadHelper;
import com.netease.nrtc.engine.rawapi.CallInfo;
import com.netease.nrtc.engine.rawapi.StreamStats;
import com.netease.nrtc.engine.rawapi.VideoRawStats;
import com.netease.nrtc.sdk.common.stats.StatsSummary;
import com.netease.nrtc.stats.reporter.AudioStatistic;
import com.netease.nrtc.stats.reporter.SdkInfoStatistic;
import com.netease.nrtc.stats2.SessionStatistic;
import com.netease.nrtc.stats.reporter.StatsReporter;
import com.netease.nrtc.stats.reporter.VideoStatistic;
import com.netease.nrtc.utility.WorkerThreads;
import com.netease.nrtc.voice.AudioReceiverStats;
import com.netease.nrtc.voice.JitterStats;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计信息，定期收集视频、音频、内存、流量等信息。
 */
public final class StatsMonitor {

    private static final String TAG = "StatisticsMonitor";

    /**
     * Engine-side source of stream data and the receiver of summaries, supplied once through the
     * constructor.
     */
    public interface DataSource {
        void addMediaListener(MediaListener callback);

        /**
         * Add tick recorder
         */
        void addRecorder(SessionStatistic.Recorder recorder);

        /**
         * Add callback for video
         */
        void addVideoListener(VideoStatistic.Listener callback);

        /**
         * Get uids of the current streams.
         *
         * @param uids array to hold returning uids
         * @return count of uid filled in array.
         */
        int getStreamIds(long[] uids);

        /**
         * Checked at the start of each collection tick; when it returns false the tick only
         * reposts itself.
         */
        boolean isRunning();

        /**
         * Deliver the summary stats of engine
         */
        void sendSummary(StatsSummary summary);

        /**
         * A null result here or from getVoiceProcessStats makes updateVoiceStats skip the uid.
         */
        JitterStats getVoiceRawStats(long uid);

        /**
         * The video listener reads only the first two entries, and skips the uid when the array is
         * null or shorter than two.
         */
        int[] getVideoSize(long uid);

        AudioReceiverStats getVoiceProcessStats(long uid);
    }

    /**
     * Guards the stream maps, snapshots and history during ticks, voice and video updates, and
     * best-worst computation.
     */
    public final Object lock = new Object();
    public final DataSource callback;
    /**
     * Reporters are written into the upload JSON in list order: session history first, then SDK
     * info, then audio.
     */
    public final List<StatsReporter> statsReporters = new ArrayList<StatsReporter>();

    public final AudioStatistic audioStats = new AudioStatistic();
    public final VideoStatistic videoStats = new VideoStatistic();
    public final SessionStatistic historyStats;

    /**
     * Runs collection ticks; stop quits its looper, so it cannot be reused after stopping.
     */
    public Handler handler;
    /**
     * Non-null while collection is active; stop treats it as the started flag.
     */
    public Runnable collectTask;

    /**
     * Per-tick snapshot that the collection tick rebuilds from streamStats before cloning it into
     * history.
     */
    LongSparseArray<StreamStats> audioStatsByStream;
    /**
     * Latest cumulative stay values and deltas per uid; updateVoiceStats only replaces entries
     * already present.
     */
    public LongSparseArray<StreamStats> streamStats;

    /**
     * Mutated in place by ticks and by computeBestWorstStats; publishState hands out copies rather
     * than this object.
     */
    StatsSummary summary;

    public LongSparseArray<VideoRawStats> videoStatsByStream;
    LongSparseArray<VideoRawStats> videoStreamSnapshot;

    private StreamStats localStats;
    private StreamStats peerStats;

    /**
     * A startTime of 0 means no call start yet, and reported durations are 0 until it is set.
     */
    public CallInfo clock;

    SystemStats systemStats;
    /**
     * When non-null, its current and total stay sums are added into the quality computed by
     * computeBestWorstStats.
     */
    private StatsSummary extraStats;

    MemoryMonitor memoryMonitor;
    TrafficCounter trafficMonitor;

    public StatsMonitor(String engineKey, DataSource callback) {
        // The callback is passed through Check.notNull before it is stored.
        Check.notNull(callback);

        this.callback = callback;
        this.historyStats = new SessionStatistic();

        // Registered first, so the session history is the first reporter written into each upload.
        statsReporters.add(historyStats);
        statsReporters.add(new SdkInfoStatistic(engineKey));
        statsReporters.add(audioStats);

        audioStatsByStream = new LongSparseArray<StreamStats>();
        streamStats = new LongSparseArray<StreamStats>();
        clock = new CallInfo();
        summary = new StatsSummary();

        videoStatsByStream = new LongSparseArray<VideoRawStats>();
        videoStreamSnapshot = new LongSparseArray<VideoRawStats>();

        systemStats = new SystemStats();
        memoryMonitor = new MemoryMonitor();
        trafficMonitor = new TrafficCounter();

    }

    public final void stop() {
        synchronized (lock) {
            if (collectTask != null) {
                handler.removeCallbacks(collectTask);
                // State 2 is published before collectTask is cleared, so a second stop finds it
                // null and does nothing.
                publishState(2);
                collectTask = null;

                if (handler != null) {
                    // quitSafely, available from API 18, lets messages already due run before the
                    // looper stops; older releases use quit, which drops pending messages.
                    if (SdkVersion.isAtLeast(VERSION_CODES.JELLY_BEAN_MR2)) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                }

                Trace.info(TAG, "Statistic monitor stopped");
            }
        }
    }

    /**
     * State 0 is sent after each collection tick and 2 on stop. With startTime 10000 and
     * elapsedRealtime 70000, the duration is 60000.
     */
    public final synchronized void publishState(int state) {
        long startTime = clock.startTime;
        summary.state = state;

        summary.duration = (startTime != 0) ? SystemClock.elapsedRealtime() - startTime : 0;

        callback.sendSummary(this.summary.copy());
    }

    /**
     * Picks the stream with the lowest percent as best and the highest as worst, and fills the
     * summary's quality and stay sums; only best is returned.
     */
    public final StreamStats computeBestWorstStats() {
        StreamStats best = new StreamStats(), worst = new StreamStats();
        int delay, maxPercent = 0, minPercent = Integer.MAX_VALUE, maxStayTotal = 0, currentStayTotal = 0, minStayTotal = 0;

        synchronized (lock) {
            for (int i = 0; i < streamStats.size(); i++) {
                StreamStats stat = streamStats.valueAt(i);

                // Using <= and >= lets later streams win ties. With no streams, best and worst
                // stay fresh StreamStats, and a single stream is both.
                if (stat.percent <= minPercent) {
                    minPercent = stat.percent;
                    best = stat;
                }

                if (stat.percent >= maxPercent) {
                    maxPercent = stat.percent;
                    worst = stat;
                }

                currentStayTotal += stat.currentStayAvg;
                maxStayTotal += stat.maxStayMax;
                minStayTotal += stat.minStayMin;
            }

            // delay sums current, max and min stay over all streams. Example: currentStayAvg 40
            // and 20, maxStayMax 30 and 10, minStayMin 0 give 60 over 100, so quality is 60.
            delay = currentStayTotal + maxStayTotal + minStayTotal;

            if (extraStats != null) {
                // The extra current-stay sum is added only after delay is formed; delay receives
                // the extra total separately.
                currentStayTotal += extraStats.currentStaySum;
                delay += extraStats.staySum;
            }

            // localStats and peerStats, when set, replace best and worst if they tie or beat the
            // stream extremes.
            if (localStats != null && localStats.percent <= minPercent) {
                best = localStats;
            }

            if (peerStats != null && peerStats.percent >= maxPercent) {
                worst = peerStats;
            }

            // Zero delay gives quality 0 instead of dividing by zero.
            summary.quality = delay == 0 ? 0 : currentStayTotal * 100 / delay;
            summary.rtt = historyStats.rtt;
            summary.jitter = historyStats.jitter;
            summary.currentStaySum = currentStayTotal;
            summary.staySum = delay;
            summary.duration = (clock.startTime != 0) ? SystemClock.elapsedRealtime() - clock.startTime : 0;

            Trace.info(TAG, "best " + best.toString());
            Trace.info(TAG, "worst " + worst.toString());
            Trace.info(TAG, summary.toString());
        }

        return best;
    }

    /**
     * Update voice stats
     *
     * @param uid
     */
    public final void updateVoiceStats(long uid) {
        // Both raw readings are fetched from the data source before the lock is taken; if either
        // is null the update is skipped.
        JitterStats voiceStats = callback.getVoiceRawStats(uid);
        AudioReceiverStats processStats = callback.getVoiceProcessStats(uid);

        if (voiceStats == null || processStats == null) {
            return;
        }

        int audioPlayCurrentStayAvg = (int) voiceStats.currentStayAvg;
        int audioPlayAverageStayAvg = (int) voiceStats.averageStayAvg;
        int audioPlayMaxStayMax = (int) voiceStats.maxStayMax;
        int audioPlayMinStayMin = (int) voiceStats.minStayMin;
        int percent = (int) voiceStats.percent;

        synchronized (lock) {
            StreamStats current = streamStats.get(uid);
            // Works on a copy, so the previously stored object, which history snapshots may still
            // reference, keeps its values.
            StreamStats stats = current != null ? (StreamStats) current.clone() : null;
            if (stats == null) {
                streamStats.remove(uid);
                Trace.error(TAG, "collect voice raw stats error, stat is null");
                return;
            }

            // Deltas against the stored values are clamped at 0, so a reading that drops gives 0
            // rather than a negative delta. Example: stored currentStayAvg 100 and a new reading
            // of 130 give 30.
            int tmpAudioPlayCurrentStayAvg =
                    Math.max(audioPlayCurrentStayAvg - stats.currentStayAvg, 0);
            int tmpAudioPlayAverageStayAvg =
                    Math.max(audioPlayAverageStayAvg - stats.averageStayAvg, 0);
            int tmpAudioPlayMaxStayMax =
                    Math.max(audioPlayMaxStayMax - stats.maxStayMax, 0);
            int tmpAudioPlayMinStayMin =
                    Math.max(audioPlayMinStayMin - stats.minStayMin, 0);
            int quality =
                    tmpAudioPlayCurrentStayAvg + tmpAudioPlayMaxStayMax + tmpAudioPlayMinStayMin;

            // Quality is the current-stay delta as a percent of all three deltas: deltas 30, 10
            // and 20 give 50, and all-zero deltas give 0.
            quality = quality > 0 ? tmpAudioPlayCurrentStayAvg * 100 / quality : 0;

            stats.currentStayAvg = audioPlayCurrentStayAvg;
            stats.maxStayMax = audioPlayMaxStayMax;
            stats.minStayMin = audioPlayMinStayMin;
            stats.averageStayAvg = audioPlayAverageStayAvg;
            stats.percent = percent;
            stats.currentStayAvgDelta = tmpAudioPlayCurrentStayAvg;
            stats.maxStayMaxDelta = tmpAudioPlayMaxStayMax;
            stats.minStayMinDelta = tmpAudioPlayMinStayMin;
            stats.averageStayAvgDelta = tmpAudioPlayAverageStayAvg;
            stats.quality = quality;
            // Measured from the stream's own startTime, not from the call clock.
            stats.duration = SystemClock.elapsedRealtime() - stats.startTime;
            stats.receivedFrames = (int) processStats.receivedFrames;
            stats.normalFrames = (int) processStats.normalFrames;
            stats.plcFrames = (int) processStats.plcFrames;
            stats.cngFrames = (int) processStats.cngFrames;
            stats.plcCngFrames = (int) processStats.plcCngFrames;
            stats.mutedFrames = (int) processStats.mutedFrames;
            stats.expandRate = (int) processStats.expandRate;
            stats.accelerateRate = (int) processStats.accelerateRate;
            stats.preemptiveRate = (int) processStats.preemptiveRate;

            // Replacing the entry publishes every new field at once under the lock.
            streamStats.put(uid, stats);
        }
    }

    /**
    * 重置当前统计状态
    */
    private void resetStats() {
        // Restores the session history to its starting defaults. Resetting tick to 0 restarts
        // every ring at slot 0.
        SessionStatistic historyStats = this.historyStats;
        historyStats.sendCounter.reset();
        historyStats.receiveCounter.reset();
        historyStats.audioCounter.reset();
        historyStats.videoCounter.reset();

        historyStats.receiveRtpStats.clear();
        historyStats.sendRtpStats.clear();
        historyStats.channels.clear();

        java.util.Arrays.fill(historyStats.rttHistory, 0);
        java.util.Arrays.fill(historyStats.lossHistory, 0);
        java.util.Arrays.fill(historyStats.jitterHistory, 0);
        java.util.Arrays.fill(historyStats.cpuHistory, 0);
        java.util.Arrays.fill(historyStats.sendRateHistory, 0);
        java.util.Arrays.fill(historyStats.receiveRateHistory, 0);
        java.util.Arrays.fill(historyStats.audioStatsHistory, null);
        java.util.Arrays.fill(historyStats.videoStatsHistory, null);
        java.util.Arrays.fill(historyStats.memoryHistory, 0);

        // tracks may be null; each TrackStats present resets itself.
        if (historyStats.tracks != null) {
            for (SessionStatistic.TrackStats trackStats : historyStats.tracks) {
                trackStats.reset();
            }
        }

        historyStats.connected = false;
        historyStats.serverIp = "0.0.0.0";
        historyStats.channelName = "";
        historyStats.sessionId = "";
        historyStats.resultCode = 200;

        historyStats.audioMuted = false;
        historyStats.videoMuted = false;
        historyStats.startTime = 0L;
        historyStats.endTime = 0L;

        historyStats.tick = 0;
        historyStats.networkType = 0;
        historyStats.channelProfile = 1;
        historyStats.videoQualityLevel = 2;
        historyStats.audioProfile = 3;
        historyStats.audioScene = 3;
        historyStats.videoCrop = 0;
        historyStats.frameRateRatio = 0.0F;
        historyStats.rotation = 0;
        historyStats.captureWidth = -1;
        historyStats.captureHeight = -1;
        historyStats.encodeWidth = -1;
        historyStats.encodeHeight = -1;

        // 总流量归零
        TrafficCounter trafficCounter = this.trafficMonitor;
        // Clearing started makes the next tick take a fresh TrafficStats baseline instead of
        // adding a delta.
        trafficCounter.started = false;
        trafficCounter.txTotal = 0;
        trafficCounter.rxTotal = 0;
        trafficCounter.lastRx = 0;
        trafficCounter.currentRx = 0;
        trafficCounter.lastTx = 0;
        trafficCounter.currentTx = 0;
    }

    /**
     * 上报当前统计数据到日志服务
     */
    final void uploadStats() {
        // Builds the body on the calling thread; an empty body is not sent.
        try {
            JSONObject result = new JSONObject();
            for (StatsReporter reporter : statsReporters) {
                reporter.writeTo(result);
            }

            final String body = result.toString();
            if (TextUtil.isNotEmpty(body)) {
                // The HTTP post runs on the worker thread, so network time does not hold up the
                // collection tick that called this method.
                ThreadHelper.post(WorkerThreads.getInstance().worker,
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Content-Type", "application/json;charset=utf-8");
                                    headers.put("Content-Encoding", "gzip");

                                    HttpClient.Response res = HttpClient.post(
                                            "http://stats.example/statistic/realtime/sdkinfo", headers,
                                            body.getBytes("UTF-8"), 10000);

                                    if (res != null) {
                                        int code = res.code;
                                        // A 200 status is checked again against the code field in
                                        // the JSON body. If parsing fails the response is logged
                                        // there and code stays 200, so it is not logged a second
                                        // time.
                                        if (code == 200) {
                                            try {
                                                JSONObject json = new JSONObject(
                                                        res.body);
                                                code = json.getInt("code");
                                            } catch (Exception e) {
                                                // parse of encode failed, report failure here.
                                                Trace.info(TAG, "upload res:" + res.toString());
                                            }
                                        }
                                        if (code != 200) {
                                            Trace.info(TAG, "upload res:" + res.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the JSON resets all collected history and traffic state.
            resetStats();
        }
    }
}
