/*
 * Paces video rendering out of a jitter buffer: for each frame about to be shown,
 * computeFrameDelay measures how much capture time is still queued behind the renderer and how
 * widely recent delays spread, and turns both into the wait before the next frame. It must run
 * once per rendered frame, because it stores lastRenderTime and lastCaptureTime, which its own
 * next call and updatePlayoutDelay both read. Both methods hold the shared lock while they update
 * params, delay statistics, estimator and playout state.
 */
package com.netease.nrtc.video.jitter;

import android.os.SystemClock;

import com.netease.nrtc.base.Trace;

import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public final class JitterStats {

    /**
     * Orders frames by timestamp, smallest first; the same reference returns 0 at once, and equal
     * timestamps compare as equal, so a stable sort keeps such frames in input order.
     */
    public final Comparator<FrameInfo> frameComparator = new Comparator<FrameInfo>() {
        @Override
        public final int compare(FrameInfo f1, FrameInfo f2) {
            if (f1 == f2) {
                return 0;
            }

            if (f1.timestamp < f2.timestamp) {
                return -1;
            } else if (f1.timestamp == f2.timestamp) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    @SuppressWarnings("WeakerAccess")
    public final ReentrantLock lock = new ReentrantLock();

    //上一帧的信息
    public FrameInfo lastFrame = new FrameInfo();

    public JitterParams params = new JitterParams();

    public DelayStats delayStats = new DelayStats();

    private DelayEstimator estimator = new DelayEstimator();

    private PlayoutState playoutState = new PlayoutState();

    public JitterStrategyConfig status = new JitterStrategyConfig();

    private long bufferedDelay = 0; // 排队延迟，实时
    private long timeInBuffer = 0;  // 缓存时间， 用于统计，实时
    public long estimatedDelay = 0;
    private long delayMse = 0;      // 延迟RMSE估计，实时

    private long lastLogTime = 0;

    private final String tag = "NrtcVideoJitter";

    //计算fame的渲染间隔，并且更新delayStats
    public final long computeFrameDelay(FrameInfo frame) {
        lock.lock();
        try {
            FrameInfo lastFrame = this.lastFrame;
            long nowTime = SystemClock.elapsedRealtime();
            // Capture-time gap between lastFrame and the previously rendered frame, minus wall
            // time since that render: e.g. a 100 ms capture gap with 60 ms elapsed leaves 40 ms
            // queued; a negative result is clamped to 0 below.
            bufferedDelay = (lastFrame.captureTime - params.lastCaptureTime)
                    - (nowTime - params.lastRenderTime);
            bufferedDelay = bufferedDelay > 0 ? bufferedDelay : 0;
            long momentDelay = delayStats.baseDelay + bufferedDelay;

            estimator.momentDelay = momentDelay;
            if (status.enabled) {
                long thistime = SystemClock.elapsedRealtime();
                // The first call only seeds the timer, so the status line appears at most once per
                // 500 ms and never for the first frame.
                if (lastLogTime == 0) {
                    lastLogTime = thistime;
                } else if (thistime - lastLogTime >= 500) {
                    lastLogTime = thistime;
                    Trace.debug(tag, String.format(
                            "[JB][status][%d]moment_delay=%d,delay=%d,delay_mse=%d,data_delay=%d,real_time_in_buffer=%d,estimate_render_interval=%d,render_interval=%d,real_render_delay=%d\n",
                            status.frameId,
                            momentDelay,
                            delayStats.jitterDelay,
                            delayMse,
                            bufferedDelay,
                            timeInBuffer,
                            params.estimatedRenderInterval,
                            params.renderInterval,
                            params.realRenderDelay));
                }
            }

            /**
             * 渲染间隔加速因子计算
             */

            double factor = params.estimatedRenderInterval;

            // delayMse ends as the root-mean-square deviation of recentDelays around their mean in
            // whole ms: e.g. 10, 20, 30 gives mean 20, squared sum 200, 200/3 = 66, sqrt gives 8;
            // an empty list leaves 0.
            int count = delayStats.recentDelays.size();
            delayMse = 0;
            if (count != 0) {
                long delayAvg = 0;
                for (int i = 0; i < count; ++i)
                    delayAvg += delayStats.recentDelays.get(i);
                delayAvg /= count;

                for (int i = 0; i < count; ++i) {
                    long delayDiff = delayStats.recentDelays.get(i) - delayAvg;
                    delayMse += delayDiff * delayDiff;
                }
                delayMse /= count;
                delayMse = (long) Math.sqrt(delayMse);  //RMSE
            }

            // actualDelay stays 0 unless strategy 1 is selected, so any other strategy always
            // lands on ratioDefault.
            long actualDelay = 0;
            if (status.strategy == VideoJbStrategy.kVideoJBStrategy1) {
                // Strategy 1 rewrites the ratio table on every call, overriding whatever was set
                // on params beforehand.
                params.ratioOver400 = 0.2;
                params.ratioOver200 = 0.2;
                params.ratioOver100 = 0.2;
                params.ratioPositive = 0.95;
                params.ratioDefault = 1.2;
                // Subtracting 1.5 times the spread counts only the backlog beyond normal jitter as
                // excess delay.
                actualDelay = bufferedDelay - (long) (1.5 * delayMse);
            }

            // More excess shrinks the interval so the queue drains faster: bufferedDelay 250 and
            // delayMse 20 give 250 - 30 = 220, which picks ratioOver200 = 0.2, so a 40 ms estimate
            // becomes 8 ms; no excess picks ratioDefault 1.2, giving 48 ms.
            if (actualDelay > 400L) {
                params.currentRatio = params.ratioOver400;
            } else if (actualDelay > 200L) {
                params.currentRatio = params.ratioOver200;
            } else if (actualDelay > 100L) {
                params.currentRatio = params.ratioOver100;
            } else if (actualDelay > 0L) {
                params.currentRatio = params.ratioPositive;
            } else {
                params.currentRatio = params.ratioDefault;
            }

            params.renderInterval = (long) (params.currentRatio * factor);

            long now = SystemClock.elapsedRealtime();
            this.timeInBuffer = now - frame.receiveTime;

            // On the first frame lastRenderTime is still 0, so realRenderDelay keeps its previous
            // value, 40 initially, instead of the time since boot.
            if (params.lastRenderTime > 0) {
                params.realRenderDelay = now - params.lastRenderTime;
            }
            Trace.debug("VideoBuffer", 0L, "#R #add frame real_render_delay_ " + params.realRenderDelay);
            if (params.realRenderDelay > 200) {
                Trace.debug("VideoBuffer", 0L, "#to_long #R #add frame real_render_delay_ " + params.realRenderDelay);
            }

            // Stored only after bufferedDelay was computed above, since that computation needs the
            // previous frame's values.
            params.lastRenderTime = now;
            params.lastCaptureTime = frame.captureTime;
            frame.renderTime = now;

            if (params.realRenderDelay > 200 || params.realRenderDelay < 20) {
                Trace.info(tag, String.format(
                        "[JB][render][%d]real_time_in_buffer=%d,estimate_render_interval=%d,render_interval=%d,real_render_delay=%d\n",
                        status.frameId,
                        timeInBuffer,
                        params.estimatedRenderInterval,
                        params.renderInterval,
                        params.realRenderDelay));
            }

            return params.renderInterval;

        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the wait before the next playout, pulling the render interval in by any overshoot
     * since the last render so the schedule catches up, never below 20 ms.
     */
    public final long updatePlayoutDelay(boolean begin) {
        lock.lock();
        long thisPoint = params.renderInterval;
        try {
            long realTime = SystemClock.elapsedRealtime();

            // When not begun, a fixed 20 ms is returned and playoutDelay is left alone; a first
            // begun call returns renderInterval unchanged.
            if (!begin) {
                thisPoint = 20;
            } else if (playoutState.lastPlayoutTime != 0) {
                // E.g. renderInterval 40, playoutDelay 40 and 55 ms since the last render give 40
                // - 15 = 25.
                long delta = realTime - params.lastRenderTime;
                if (delta > playoutState.playoutDelay) {
                    thisPoint -= (delta - playoutState.playoutDelay);
                }
                if (thisPoint < 20) {
                    thisPoint = 20;
                }
                playoutState.playoutDelay = thisPoint;
            }
            // Stamped on every path, so the first begun call only arms the catch-up branch.
            playoutState.lastPlayoutTime = realTime;
            return thisPoint;
        } finally {
            lock.unlock();
        }
    }

}
