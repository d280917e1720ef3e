/*
 * Runs one statistics collection tick and then reposts itself on the monitor's handler with a 2000
 * ms delay. When the data source reports running, all work happens under the monitor's lock.
 * Per-stream audio and video stats are copied into fresh snapshots and stored in thirty-slot
 * history rings indexed by tick % 30. Memory sampling is posted to the memory monitor's handler,
 * app traffic is accumulated from TrafficStats, rate counters are advanced, and the shared summary
 * is refreshed. Every thirtieth tick triggers an upload, and each running tick ends by publishing
 * state 0 outside the lock.
 */
package com.netease.nrtc.stats;

import android.content.Context;
import android.net.TrafficStats;
import android.util.LongSparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.context.EngineConfig;
import com.netease.nrtc.engine.rawapi.StreamStats;
import com.netease.nrtc.engine.rawapi.VideoRawStats;
import com.netease.nrtc.stats.reporter.RtpStatistic;
import com.netease.nrtc.stats2.SessionStatistic;

import java.util.Locale;

/**
 * Keeps only a reference to the monitor, and all state it reads and writes lives there, so the
 * same instance can be reposted without limit.
 */
public final class EClosure implements Runnable {

    final StatsMonitor monitor;

    public EClosure(StatsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {

        // When the data source is not running, collection is skipped but the repost at the end
        // still happens, so ticks continue until this task is removed from the handler.
        if (monitor.callback.isRunning()) {
            int delayCurrentAvg, videoCurrentStayAvg, delayMax;

            StatsMonitor statsMonitor = monitor;
            synchronized (statsMonitor.lock) {
                // On every running tick, a recorder and a new StreamStatsListener bound to this
                // monitor are handed to the data source before stream ids are read.
                statsMonitor.callback
                        .addRecorder(statsMonitor.historyStats.recorder);
                statsMonitor.callback.addMediaListener(new StreamStatsListener(statsMonitor));

                // Buffer of ten slots for stream ids; getStreamIds returns how many it filled, and
                // only that many entries are read below.
                long[] uids = new long[10];
                int count = statsMonitor.callback.getStreamIds(uids);
                // Cleared first, so the snapshot holds only streams reported this tick that also
                // have an entry in streamStats.
                statsMonitor.audioStatsByStream.clear();

                delayCurrentAvg = videoCurrentStayAvg = 0;
                delayMax = 0;

                // delayCurrentAvg sums each stream's currentStayAvgDelta, and delayMax sums its
                // current, max and min deltas. One stream with deltas 30, 10 and 20 gives 30 and
                // 60, so quality is 50.
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        StreamStats stat = statsMonitor.streamStats
                                .get(uids[i]);
                        if (stat != null) {
                            statsMonitor.audioStatsByStream.put(uids[i], stat);
                            delayCurrentAvg += stat.currentStayAvgDelta;
                            videoCurrentStayAvg = stat.currentStayAvgDelta + stat.maxStayMaxDelta;
                            delayMax += videoCurrentStayAvg + stat.minStayMinDelta;
                        }
                    }
                }

                statsMonitor.summary.rtt = statsMonitor.historyStats.rtt;
                statsMonitor.summary.jitter = statsMonitor.historyStats.jitter;
                // A zero delta total, including the case of no streams, gives quality 0 instead of
                // dividing by zero.
                statsMonitor.summary.quality = delayMax == 0 ? 0
                        : delayCurrentAvg * 100 / delayMax;
                // The snapshot is cloned into slot tick % 30 because the live map is cleared and
                // refilled on the next tick. The clone is shallow, so slots share StreamStats
                // objects, which updateVoiceStats replaces rather than mutates.
                SessionStatistic statsByStream = statsMonitor.historyStats;
                LongSparseArray<StreamStats> statsByStreamSnapshot = statsMonitor.audioStatsByStream;
                (statsByStream).audioStatsHistory[(statsByStream).tick
                        % 30] = statsByStreamSnapshot
                        .clone();
                statsMonitor.videoStreamSnapshot.clear();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        // Only uids returned by the data source are copied; video entries for
                        // other uids stay in videoStatsByStream but are left out of this tick's
                        // snapshot.
                        VideoRawStats stats = statsMonitor.videoStatsByStream.get(uids[i]);

                        if (stats != null) {
                            statsMonitor.videoStreamSnapshot.put(uids[i], stats);
                        }
                    }
                }

                SessionStatistic videoStatsByStream = statsMonitor.historyStats;
                LongSparseArray<VideoRawStats> videoStatsByStreamSnapshot = statsMonitor.videoStreamSnapshot;
                videoStatsByStream.videoStatsHistory[videoStatsByStream.tick % 30] = videoStatsByStreamSnapshot
                        .clone();
                // A global tick count drives the lines logged once every thirty ticks, about once
                // a minute given the 2000 ms repost delay.
                StatsTicker.count += 1L;
                statsMonitor.systemStats.sample();
                MemoryMonitor memMonitor = statsMonitor.memoryMonitor;
                Context context = EngineConfig.context;
                // Both samplers are posted, not run here, so they execute later on the memory
                // monitor's handler; the values logged just below may not yet reflect this tick's
                // samples.
                memMonitor.handler.post(new CClosure(memMonitor, context));
                context = EngineConfig.context;
                memMonitor.handler.post(new CClosure2(memMonitor, context));
                if (StatsTicker.count % 30L == 0L) {
                    Trace.info("MemoryMonitor", String.format(Locale.US,
                            "memory monitor stats [app memory use: %s mb, total memory available: %s mb]",
                            new Object[]{Long.valueOf(memMonitor.appMemory), Long.valueOf(memMonitor.totalMemory)}));
                }

                TrafficCounter trafficMonitor = statsMonitor.trafficMonitor;
                // The first tick after construction or reset only records the baseline byte
                // counts, so totals stay 0 until the second tick.
                if (!trafficMonitor.started) {
                    trafficMonitor.lastRx = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.lastTx = TrafficStats.getUidTxBytes(trafficMonitor.uid);
                    trafficMonitor.started = true;
                } else {
                    trafficMonitor.currentRx = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.currentTx = TrafficStats.getUidTxBytes(trafficMonitor.uid);


                    // TrafficStats returns -1 when per-uid counts are unsupported, and a -1
                    // baseline sets the total to -1 instead of adding a delta. Example: lastRx
                    // 1000 and currentRx 5096 add 4096 bytes, which is logged as 4 kb.
                    if (trafficMonitor.lastRx == -1L) {
                        trafficMonitor.rxTotal = -1L;
                    } else {
                        trafficMonitor.rxTotal = trafficMonitor.rxTotal + (trafficMonitor.currentRx - trafficMonitor.lastRx);
                    }

                    if (trafficMonitor.lastTx == -1L) {
                        trafficMonitor.txTotal = -1L;
                    } else {
                        trafficMonitor.txTotal = trafficMonitor.txTotal + (trafficMonitor.currentTx - trafficMonitor.lastTx);
                    }


                    // The current readings become the next tick's baseline, so each tick adds only
                    // the bytes moved since the previous one.
                    trafficMonitor.lastRx = trafficMonitor.currentRx;
                    trafficMonitor.lastTx = trafficMonitor.currentTx;


                }

                // Totals are divided by 1024 with integer division, so fewer than 1024 bytes log
                // as 0 kb and a total of -1 also logs as 0.
                if (StatsTicker.count % 30L == 0L) {
                    Trace.info("Monitor", String.format(Locale.US,
                            "traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",
                            new Object[]{Long.valueOf(trafficMonitor.rxTotal / 1024L), Long.valueOf(trafficMonitor.txTotal / 1024L)}));
                }

                SessionStatistic historyStats = statsMonitor.historyStats;

                // Each counter is advanced once per tick before its average is read, both for this
                // tick's ring slot and for the summary below.
                historyStats.sendCounter.update();
                historyStats.receiveCounter.update();
                historyStats.audioCounter.update();
                historyStats.videoCounter.update();
                // Slot index for this tick in the thirty-entry rate rings; the same variable is
                // then reused to hold the channel count.
                int channelSize = historyStats.tick % 30;
                historyStats.receiveRateHistory[channelSize] = historyStats.receiveCounter.getAverage();
                historyStats.sendRateHistory[channelSize] = historyStats.sendCounter.getAverage();
                channelSize = historyStats.channels.size();
                int index = historyStats.tick % 30;

                // For each channel, the send and receive slots get the RTP statistic's max after
                // update, or 0 when that direction has no statistic, so each channel's slot is
                // overwritten on every pass.
                for (int pos = 0; pos < channelSize; ++pos) {
                    long channelKey = historyStats.channels.keyAt(pos);
                    SessionStatistic.ChannelStats channelStats = historyStats.channels
                            .valueAt(pos);
                    RtpStatistic statistic = historyStats.sendRtpStats.get(channelKey);
                    if (statistic != null) {
                        statistic.update();
                        channelStats.sendHistory[index] = statistic.getMax();
                    } else {
                        channelStats.sendHistory[index] = 0L;
                    }

                    statistic = historyStats.receiveRtpStats.get(channelKey);
                    if (statistic != null) {
                        statistic.update();
                        channelStats.receiveHistory[index] = statistic.getMax();
                    } else {
                        channelStats.receiveHistory[index] = 0L;
                    }
                }

                // The tick advances only after every ring slot for it has been written. An upload
                // runs when the tick reaches a multiple of 30, after slots 0 to 29 are filled, and
                // it still runs inside the lock.
                ++historyStats.tick;
                boolean uploading = historyStats.tick % 30 == 0;
                if (uploading) {
                    statsMonitor.uploadStats();
                }

                // Summary fields are refreshed after any upload, using the counters updated
                // earlier in this tick.
                statsMonitor.summary.videoRate = statsMonitor.historyStats.videoCounter
                        .getAverage();
                statsMonitor.summary.receiveRate = statsMonitor.historyStats.receiveCounter
                        .getAverage();
                statsMonitor.summary.receiveMaxRate = statsMonitor.historyStats.receiveCounter
                        .getMax();
                statsMonitor.summary.frameRate = statsMonitor.historyStats.frameRate;
                statsMonitor.summary.audioRate = statsMonitor.historyStats.audioCounter
                        .getAverage();
                statsMonitor.summary.sendRate = statsMonitor.historyStats.sendCounter
                        .getAverage();
                statsMonitor.summary.sendMaxRate = statsMonitor.historyStats.sendCounter
                        .getMax();
                statsMonitor.summary.videoQuality = statsMonitor.historyStats.videoQuality;
                statsMonitor.summary.appCpuUsage = statsMonitor.systemStats
                        .getAppCpuUsage();
                statsMonitor.summary.totalCpuUsage = statsMonitor.systemStats
                        .getTotalCpuUsage();
                statsMonitor.summary.cpuFrequency = statsMonitor.systemStats
                        .getCpuFrequency();
                statsMonitor.summary.totalMemory = statsMonitor.memoryMonitor.totalMemory;
                statsMonitor.summary.appMemory = statsMonitor.memoryMonitor.appMemory;

            }

            // Published outside the lock, because publishState synchronizes on the monitor object
            // itself and sends the data source a copy of the summary.
            statsMonitor = monitor;
            statsMonitor.publishState(0);
        }

        // Reposts after every run whatever isRunning returned, so the period is 2000 ms plus the
        // time the run itself takes.
        monitor.handler.postDelayed(this, 2000L);
    }
}
