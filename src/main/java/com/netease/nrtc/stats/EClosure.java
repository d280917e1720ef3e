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

public final class EClosure implements Runnable {

    final StatsMonitor monitor;

    public EClosure(StatsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {

        if (monitor.callback.isRunning()) {
            int delayCurrentAvg, videoCurrentStayAvg, delayMax;

            StatsMonitor someClass = monitor;
            synchronized (someClass.lock) {
                someClass.callback
                        .addRecorder(someClass.historyStats.recorder);
                someClass.callback.addMediaListener(new StreamStatsListener(someClass));

                long[] uids = new long[10];
                int count = someClass.callback.getStreamIds(uids);
                someClass.audioStatsByStream.clear();

                delayCurrentAvg = videoCurrentStayAvg = 0;
                delayMax = 0;

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        StreamStats stat = someClass.streamStats
                                .get(uids[i]);
                        if (stat != null) {
                            someClass.audioStatsByStream.put(uids[i], stat);
                            delayCurrentAvg += stat.currentStayAvgDelta;
                            videoCurrentStayAvg = stat.currentStayAvgDelta + stat.maxStayMaxDelta;
                            delayMax += videoCurrentStayAvg + stat.minStayMinDelta;
                        }
                    }
                }

                someClass.summary.rtt = someClass.historyStats.rtt;
                someClass.summary.jitter = someClass.historyStats.jitter;
                someClass.summary.quality = delayMax == 0 ? 0
                        : delayCurrentAvg * 100 / delayMax;
                SessionStatistic statsByStream = someClass.historyStats;
                LongSparseArray<StreamStats> statsByStreamSnapshot = someClass.audioStatsByStream;
                (statsByStream).audioStatsHistory[(statsByStream).tick
                        % 30] = statsByStreamSnapshot
                        .clone();
                someClass.videoStreamSnapshot.clear();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        VideoRawStats stats = someClass.videoStatsByStream.get(uids[i]);

                        if (stats != null) {
                            someClass.videoStreamSnapshot.put(uids[i], stats);
                        }
                    }
                }

                SessionStatistic videoStatsByStream = someClass.historyStats;
                LongSparseArray<VideoRawStats> videoStatsByStreamSnapshot = someClass.videoStreamSnapshot;
                videoStatsByStream.videoStatsHistory[videoStatsByStream.tick % 30] = videoStatsByStreamSnapshot
                        .clone();
                StatsTicker.count += 1L;
                someClass.systemStats.sample();
                MemoryMonitor memMonitor = someClass.memoryMonitor;
                Context context = EngineConfig.context;
                memMonitor.handler.post(new CClosure(memMonitor, context));
                context = EngineConfig.context;
                memMonitor.handler.post(new CClosure2(memMonitor, context));
                if (StatsTicker.count % 30L == 0L) {
                    Trace.info("MemoryMonitor", String.format(Locale.US,
                            "memory monitor stats [app memory use: %s mb, total memory available: %s mb]",
                            new Object[]{Long.valueOf(memMonitor.appMemory), Long.valueOf(memMonitor.totalMemory)}));
                }

                TrafficCounter trafficMonitor = someClass.trafficMonitor;
                if (!trafficMonitor.started) {
                    trafficMonitor.lastRx = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.lastTx = TrafficStats.getUidTxBytes(trafficMonitor.uid);
                    trafficMonitor.started = true;
                } else {
                    trafficMonitor.currentRx = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.currentTx = TrafficStats.getUidTxBytes(trafficMonitor.uid);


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


                    trafficMonitor.lastRx = trafficMonitor.currentRx;
                    trafficMonitor.lastTx = trafficMonitor.currentTx;


                }

                if (StatsTicker.count % 30L == 0L) {
                    Trace.info("Monitor", String.format(Locale.US,
                            "traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",
                            new Object[]{Long.valueOf(trafficMonitor.rxTotal / 1024L), Long.valueOf(trafficMonitor.txTotal / 1024L)}));
                }

                SessionStatistic historyStats = someClass.historyStats;

                historyStats.sendCounter.update();
                historyStats.receiveCounter.update();
                historyStats.audioCounter.update();
                historyStats.videoCounter.update();
                int channelSize = historyStats.tick % 30;
                historyStats.receiveRateHistory[channelSize] = historyStats.receiveCounter.getAverage();
                historyStats.sendRateHistory[channelSize] = historyStats.sendCounter.getAverage();
                channelSize = historyStats.channels.size();
                int index = historyStats.tick % 30;

                for (int key = 0; key < channelSize; ++key) {
                    long i = historyStats.channels.keyAt(key);
                    SessionStatistic.ChannelStats channelStats = historyStats.channels
                            .valueAt(key);
                    RtpStatistic statistic = historyStats.sendRtpStats.get(i);
                    if (statistic != null) {
                        statistic.update();
                        channelStats.sendHistory[index] = statistic.getMax();
                    } else {
                        channelStats.sendHistory[index] = 0L;
                    }

                    statistic = historyStats.receiveRtpStats.get(i);
                    if (statistic != null) {
                        statistic.update();
                        channelStats.receiveHistory[index] = statistic.getMax();
                    } else {
                        channelStats.receiveHistory[index] = 0L;
                    }
                }

                ++historyStats.tick;
                boolean uploading = historyStats.tick % 30 == 0;
                if (uploading) {
                    someClass.uploadStats();
                }

                someClass.summary.videoRate = someClass.historyStats.videoCounter
                        .getAverage();
                someClass.summary.receiveRate = someClass.historyStats.receiveCounter
                        .getAverage();
                someClass.summary.receiveMaxRate = someClass.historyStats.receiveCounter
                        .getMax();
                someClass.summary.frameRate = someClass.historyStats.frameRate;
                someClass.summary.audioRate = someClass.historyStats.audioCounter
                        .getAverage();
                someClass.summary.sendRate = someClass.historyStats.sendCounter
                        .getAverage();
                someClass.summary.sendMaxRate = someClass.historyStats.sendCounter
                        .getMax();
                someClass.summary.videoQuality = someClass.historyStats.videoQuality;
                someClass.summary.appCpuUsage = someClass.systemStats
                        .getAppCpuUsage();
                someClass.summary.totalCpuUsage = someClass.systemStats
                        .getTotalCpuUsage();
                someClass.summary.cpuFrequency = someClass.systemStats
                        .getCpuFrequency();
                someClass.summary.totalMemory = someClass.memoryMonitor.totalMemory;
                someClass.summary.appMemory = someClass.memoryMonitor.appMemory;

            }

            someClass = monitor;
            someClass.publishState(0);
        }

        monitor.handler.postDelayed(this, 2000L);
    }
}
