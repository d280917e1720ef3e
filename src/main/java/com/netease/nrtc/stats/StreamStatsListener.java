/*
 * Handles a per-uid video stats callback by refreshing that uid's voice stats and then its video
 * cache stay values. Each update is stored as a new object, with deltas clamped at zero.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.listener.MediaListener;
import com.netease.nrtc.engine.rawapi.VideoRawStats;

final class StreamStatsListener implements MediaListener {

    final StatsMonitor monitor;

    StreamStatsListener(StatsMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Voice stats are refreshed first, outside the lock, and video data is skipped when the size
     * array is null or shorter than two. Example: a stored cacheMaxStayAvg of 50 and a new reading
     * of 40 give a delta of 0, not -10.
     */
    @Override
    public final void onVideoStats(long uid) {
        monitor.updateVoiceStats(uid);
        StatsMonitor statsMonitor = monitor;
        int[] videoSize = statsMonitor.callback.getVideoSize(uid);

        if (videoSize == null || videoSize.length < 2) {
            return;
        }

        int videoCacheMaxStayAvg = videoSize[0];
        int videoCacheMinStayMin = videoSize[1];

        synchronized (statsMonitor.lock) {

            VideoRawStats current = statsMonitor.videoStatsByStream.get(uid);
            // Only uids already in the map are updated, and the stored entry is replaced by a
            // modified copy so snapshots that hold the old object keep its values.
            VideoRawStats stats = current != null ? (VideoRawStats) current.clone() : null;
            if (stats == null) {
                statsMonitor.videoStatsByStream.remove(uid);
                Trace.error("StatisticsMonitor", "collect video raw stats error, stat is null");
                return;
            }

            int videoCacheMaxStayAvgDelta =
                    Math.max(videoCacheMaxStayAvg - stats.cacheMaxStayAvg, 0);
            int videoCacheMinStayMinDelta =
                    Math.max(videoCacheMinStayMin - stats.cacheMinStayMin, 0);

            stats.cacheMaxStayAvg = videoCacheMaxStayAvg;
            stats.cacheMinStayMin = videoCacheMinStayMin;
            stats.cacheMaxStayAvgDelta = videoCacheMaxStayAvgDelta;
            stats.cacheMinStayMinDelta = videoCacheMinStayMinDelta;
            statsMonitor.videoStatsByStream.put(uid, stats);
        }
    }
}
