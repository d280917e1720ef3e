package com.netease.nrtc.stats;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.listener.MediaListener;
import com.netease.nrtc.engine.rawapi.VideoRawStats;

final class StreamStatsListener implements MediaListener {

    final StatsMonitor monitor;

    StreamStatsListener(StatsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onVideoStats(long uid) {
        monitor.updateVoiceStats(uid);
        StatsMonitor someClass = monitor;
        int[] videoSize = someClass.callback.getVideoSize(uid);

        if (videoSize == null || videoSize.length < 2) {
            return;
        }

        int videoCacheMaxStayAvg = videoSize[0];
        int videoCacheMinStayMin = videoSize[1];

        synchronized (someClass.lock) {

            VideoRawStats current = someClass.videoStatsByStream.get(uid);
            VideoRawStats stats = current != null ? (VideoRawStats) current.clone() : null;
            if (stats == null) {
                someClass.videoStatsByStream.remove(uid);
                Trace.error("StatisticsMonitor", "collect video raw stats error, stat is null");
                return;
            }

            int tmpingVideoCacheMaxStayAvg =
                    Math.max(videoCacheMaxStayAvg - stats.cacheMaxStayAvg, 0);
            int tmpingVideoCacheMinStayMin =
                    Math.max(videoCacheMinStayMin - stats.cacheMinStayMin, 0);

            stats.cacheMaxStayAvg = videoCacheMaxStayAvg;
            stats.cacheMinStayMin = videoCacheMinStayMin;
            stats.cacheMaxStayAvgDelta = tmpingVideoCacheMaxStayAvg;
            stats.cacheMinStayMinDelta = tmpingVideoCacheMinStayMin;
            someClass.videoStatsByStream.put(uid, stats);
        }
    }
}
