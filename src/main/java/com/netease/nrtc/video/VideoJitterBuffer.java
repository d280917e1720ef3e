/*
 * Holds and reorders received frames for one session: frames sit in frameSlots between headIndex
 * and tailIndex, and the two poll methods release them under bufferLock. Nothing is released while
 * buffering is true; the first frame released is a key frame, then frames come out by sequence
 * number, jumping to a buffered key frame, or in pollFrame to a frame of the current key frame's
 * group, when the expected one is missing. Frames passed over go to pendingFrames for
 * drainPendingFrames, and a KeyFrameRequester is asked for a key frame when no usable frame is
 * found. reset clears the window and counters.
 */
package com.netease.nrtc.video;

import android.os.SystemClock;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.jitter.JitterStats;
import com.netease.nrtc.video.jitter.JitterStrategyConfig;
import com.netease.nrtc.video.jitter.VideoJbStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频抖动缓冲区
 *
 */
public final class VideoJitterBuffer {

    /**
     * The readable window is frameSlots[headIndex .. tailIndex - 1], so tailIndex - headIndex is
     * the buffered count; both return to 0 on reset, and the poll methods only move headIndex
     * forward.
     */
    public volatile int headIndex, tailIndex;
    /**
     * Frames skipped by a poll collect here until drainPendingFrames takes them; reset leaves this
     * list as it is.
     */
    private List<VideoFrame> pendingFrames = new ArrayList<>();             //被删除的悬挂帧
    private VideoFrame[] frameSlots;                                             //帧数据槽
    /**
     * Orders by ascending seqNum with plain comparisons, so values far apart cannot overflow as
     * o1.seqNum - o2.seqNum could; equal seqNum compares as 0.
     */
    private final Comparator<VideoFrame> frameOrder = new Comparator<VideoFrame>() {   //比较两帧顺序
        @Override
        public int compare(VideoFrame o1, VideoFrame o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1.seqNum < o2.seqNum) {
                return -1;
            } else if (o1.seqNum == o2.seqNum) {
                return 0;
            }
            return 1;
        }
    };

    /**
     * While true both poll methods return null; pollFrame also sets it back to true when it finds
     * the window empty, and so does reset.
     */
    public volatile boolean buffering = true;             //是否正在缓存
    /**
     * Until this is true, the poll methods hand out nothing but a key frame, skipping any frames
     * in front of it.
     */
    private volatile boolean hasKeyPopped = false;        //Keyframe 是否已经被pop
    /**
     * -1 after reset; each returned frame sets it to that frame's seqNum plus one.
     */
    private volatile long nextSeq = -1;                   //预期的后一帧序
    /**
     * Written only by pollFrame, which compares it with the newest buffered frame's timestamp when
     * deciding whether to request a key frame.
     */
    private volatile long lastPopTimestamp = -1;          //上一次poll帧的时间
    /**
     * Count of buffered key frames; it gates the key frame searches and drops by one each time a
     * poll returns a key frame.
     */
    private volatile int keyFrameCount = 0;               //关键帧计数
    /**
     * groupId of the last key frame pollFrame returned, -1 after reset; pollFrame compares the
     * newest frame's groupId with it to choose between a key frame request and the group fallback.
     */
    private volatile int lastKeyGroup = -1;

    /**
     * reset logs the counters below only while this is 0 or more, and sets it back to -1
     * afterwards.
     */
    private volatile int debugFlag = -1;
    private volatile int inDropCount = 0;
    private volatile int outDropCount = 0;
    private volatile int outKeyCount = 0;
    private volatile int hitNextCount = 0;
    private volatile int hitNextKeyCount = 0;
    private volatile int hitGroupCount = 0;
    private volatile int hitGroupL0Count = 0;
    private volatile int hitGroupL1Count = 0;
    private volatile int outNullCount = 0;
    private volatile int outCount = 0;
    private volatile int inCount = 0;
    private volatile long statsStartTime = 0L;

    /**
     * While true, pollFrameOnRequest requests a key frame on every call that passes the buffering
     * check, and skips its other request made when no key frame is buffered.
     */
    public volatile boolean keyFrameRequested = false;          //标记是否已经请求关键帧

    private final ReentrantLock bufferLock = new ReentrantLock();   //避免竞争
    /**
     * Fixed size of frameSlots, used once in the constructor to allocate the array.
     */
    private int bufferCapacity = 45;                                //45个数据槽
    public JitterStats strategyStats = new JitterStats();
    public boolean useStrategy = true;
    private JitterStrategyConfig strategy = new JitterStrategyConfig();

    public long sessionId;                                  //连接ID
    public volatile int sizeSnapshot;
    public volatile int ptsSnapshot;
    public volatile int frameDropCount;
    public volatile int rotationSnapshot;
    public long sessionTimestamp = 0;
    public long firstTimestamp;
    public long lastCaptureTime;
    public long nextFrameSeq;                               //期望下一帧序
    private long lastRequestTime = 0;                       //上次请求关键帧时间

    public KeyFrameRequester keyFrameRequester;
    public volatile int pendingKeyFrames = 0;

    public interface KeyFrameRequester {
        void requestKeyFrame(long sessionId);
    }

    /**
     * requester may be null; each request site in this class checks for null and then skips the
     * request.
     */
    public VideoJitterBuffer(long sessionId, KeyFrameRequester requester) {
        this.keyFrameRequester = requester;
        this.sessionId = sessionId;
        this.frameSlots = new VideoFrame[bufferCapacity];
        this.headIndex = 0;
        this.tailIndex = 0;
        this.lastCaptureTime = 0;
        this.firstTimestamp = 0;
        this.nextFrameSeq = 0;
        this.sizeSnapshot = 0;
        this.ptsSnapshot = 0;
        this.frameDropCount = 0;
        this.rotationSnapshot = 0;

        // The strategy ends up disabled, set to kVideoJBStrategy1, with frameId equal to the
        // session id.
        strategy.enabled = false;
        strategy.strategy = VideoJbStrategy.kVideoJBStrategy1;
        strategy.frameId = 0;
        useStrategy = true;

        strategy.frameId = sessionId;

        strategy.enabled = false;

        //将策略配置同步到统计对象
        JitterStats stats = strategyStats;
        JitterStrategyConfig config = strategy;
        // The three status fields are copied while holding the stats object's own lock, separate
        // from bufferLock.
        stats.lock.lock();
        try {
            stats.status.frameId = config.frameId;
            stats.status.strategy = config.strategy;
            stats.status.enabled = config.enabled;
        } finally {
            stats.lock.unlock();
        }
    }

    /**
     * 获取缓存的帧数量
     */
    public final int getBufferedCount() {
        // Both indices are read under bufferLock so a concurrent poll cannot move headIndex
        // halfway through the subtraction.
        int size = 0;
        try {
            bufferLock.lock();
            size = tailIndex - headIndex;
        } finally {
            bufferLock.unlock();
        }
        return size;
    }

    /**
     * Returns the next frame to show, or null. Checks in order: buffering or empty window; before
     * any key frame went out, the first buffered key frame; the frame at headIndex if it has the
     * expected seqNum; the first buffered key frame, dropping frames before it; with no key frame
     * buffered, a same-group fallback. Every returned frame updates nextSeq and lastPopTimestamp.
     */
    public final VideoFrame pollFrame() {
        bufferLock.lock();
        try {
            if (buffering) {
                Trace.debug("VideoBuffer", sessionId, "poll2#is buffering -> null");
                outNullCount++;
                return null;
            }
            // An empty window switches back to buffering, so later calls keep returning null while
            // buffering stays true.
            if (tailIndex <= headIndex) {
                buffering = true;
                Trace.debug("VideoBuffer", sessionId, "poll2#buffer size is 0, buffering -> null");
                outNullCount++;
                return null;
            }

            //如果尚未取到关键帧（有可能正在缓冲中）
            if (!hasKeyPopped) {
                //存在关键帧时才取
                if (keyFrameCount != 0) {
                    //取出关键帧
                    for (int i = headIndex; i < tailIndex; i++) {
                        VideoFrame head = frameSlots[i];
                        if (head != null && head.keyFrameFlag == 1) {
                            hasKeyPopped = true;
                            nextSeq = (head.seqNum + 1);
                            lastPopTimestamp = head.timestamp;
                            keyFrameCount--;
                            lastKeyGroup = head.groupId;
                            // headIndex jumps past the key frame, so the frames in front of it
                            // leave the window.
                            headIndex = i + 1;
                            Trace.debug("VideoBuffer", sessionId,
                                    "poll2#key not pop, has key pop. next -> " + nextSeq);
                            outKeyCount++;
                            outCount++;
                            return head;
                        }
                        // Each non-key frame scanned before the key frame counts as a dropped
                        // frame and is moved to pendingFrames.
                        outDropCount++;
                        pendingFrames.add(head);
                    }
                }
            } else {
                // Once a key frame has gone out, the slot at headIndex is tried first for the
                // exact sequence number wanted.
                VideoFrame head = frameSlots[headIndex];

                //期望帧已经到了，取出
                if (head != null && head.seqNum == nextSeq) {
                    // Example: nextSeq 7 and a head frame with seqNum 7 return that frame, advance
                    // headIndex by one and set nextSeq to 8.
                    nextSeq = (head.seqNum + 1);
                    lastPopTimestamp = head.timestamp;
                    if (head.keyFrameFlag == 1) {
                        keyFrameCount--;
                        lastKeyGroup = head.groupId;
                        outKeyCount++;
                    }
                    headIndex++;
                    Trace.debug("VideoBuffer", sessionId,
                            "poll2#hit frame " + head.seqNum + ", next -> " + nextSeq);
                    hitNextCount++;
                    outCount++;
                    return head;
                }

                //发现了关键帧，取出并且抛弃之前的
                if (keyFrameCount > 0) {
                    VideoFrame keyFrame = null;
                    int idx;
                    boolean found = false;
                    // The expected frame is missing, so the window is searched for the first key
                    // frame to resume from.
                    for (idx = headIndex; idx < tailIndex; idx++) {
                        keyFrame = frameSlots[idx];
                        if (keyFrame.keyFrameFlag == 1) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        nextSeq = (keyFrame.seqNum + 1);
                        lastPopTimestamp = keyFrame.timestamp;

                        //取出关键帧，抛弃关键帧之前的
                        keyFrameCount--;
                        // Example: headIndex 2 and a key frame at slot 5 add 3 to outDropCount and
                        // move slots 2, 3 and 4 to pendingFrames.
                        outDropCount = outDropCount + (idx - headIndex);
                        for (int i = headIndex; i < idx; i++) {
                            pendingFrames.add(frameSlots[i]);
                        }
                        hitNextKeyCount++;
                        outKeyCount++;
                        outCount++;
                        lastKeyGroup = keyFrame.groupId;
                        headIndex = idx + 1;
                        Trace.debug("VideoBuffer", sessionId,
                                "poll2#miss next frame, but has key frame pop. next -> "
                                        + nextSeq);
                        return keyFrame;
                    }
                } else {
                    // No key frame is buffered, so the newest frame decides; if its group differs
                    // from the last key frame's group, null is returned and a key frame may be
                    // requested.
                    VideoFrame tail = frameSlots[tailIndex - 1];
                    long duration = tail.timestamp - lastPopTimestamp;
                    if (tail.groupId != lastKeyGroup) {
                        // A request goes out when more than 3 frames wait or the newest frame is
                        // at least 300 timestamp units past the last returned one; 2 frames with a
                        // gap of 350 still trigger it.
                        if ((tailIndex - headIndex > 3 || duration >= 300) && keyFrameRequester != null) {
                            keyFrameRequester.requestKeyFrame(sessionId);
                        }
                    } else {
                        //取出最小的保护逻辑帧，默认认为t0可以覆盖
                        VideoFrame target = null;
                        boolean pop = false;
                        int pos = headIndex;
                        // Same group with at least 5 frames waiting: the head frame is returned
                        // even though its seqNum is not nextSeq, e.g. nextSeq 10 with head 12
                        // returns 12 and then expects 13.
                        if (tailIndex - headIndex >= 5) {
                            nextSeq = (head.seqNum + 1);
                            lastPopTimestamp = head.timestamp;
                            headIndex++;
                            Trace.debug("VideoBuffer", sessionId,
                                    "poll2#miss next frame, but hit group（size >= 5). next -> " + nextSeq);
                            hitGroupCount++;
                            outCount++;
                            return head;
                        } else if (tailIndex - headIndex >= 3) {
                            while (pos < tailIndex) {
                                target = frameSlots[pos];
                                if (target.groupLevel == 0) {
                                    pop = true;
                                    break;
                                }
                                pos++;
                            }
                        }
                        // Example: window [12 at level 1, 13 at level 0, 14] moves 12 to
                        // pendingFrames, returns 13, sets headIndex past it and nextSeq to 14.
                        if (pop) {
                            outDropCount += pos - headIndex;
                            for (int i = headIndex; i < pos; i++) {
                                pendingFrames.add(frameSlots[i]);
                            }
                            hitGroupL0Count++;
                            outCount++;
                            headIndex = pos + 1;
                            nextSeq = target.seqNum + 1;
                            lastPopTimestamp = target.timestamp;
                            Trace.debug("VideoBuffer", sessionId,
                                    "poll2#miss next frame, but hit group（hit t0). next -> " + nextSeq);
                            return target;
                        }
                    }
                }
            }
            // Each call that returns null adds exactly one to outNullCount, whichever path it
            // took.
            outNullCount++;
            return null;
        } finally {
            bufferLock.unlock();
        }
    }

    /**
     * Variant of pollFrame: an empty window does not restart buffering, there is no same-group
     * fallback, lastPopTimestamp and lastKeyGroup are not touched, and key frames are requested
     * more often, including before the first key frame arrives.
     */
    public final VideoFrame pollFrameOnRequest() {
        bufferLock.lock();
        try {
            if (buffering) {
                Trace.debug("VideoBuffer", sessionId, "poll# #reponse is buffering -> null");
                outNullCount++;
                return null;
            }

            // This request comes before the empty check, so it repeats on every call while
            // keyFrameRequested stays true.
            if (keyFrameRequester != null && keyFrameRequested) {
                keyFrameRequester.requestKeyFrame(sessionId);
                Trace.debug("VideoBuffer", sessionId, "#R #reponse request key frame");
            }

            // Unlike pollFrame, an empty window returns null but leaves buffering false.
            if (tailIndex <= headIndex) {
                outNullCount++;
                return null;
            }
            //如果尚未取到关键帧（有可能正在缓冲中）
            if (!hasKeyPopped) {
                // Before the first key frame has gone out and with none buffered, the else branch
                // requests one on every such call.
                if (keyFrameCount != 0) {
                    //取出关键帧
                    for (int i = headIndex; i < tailIndex; i++) {
                        VideoFrame head = frameSlots[i];
                        if (head != null && head.keyFrameFlag == 1) {
                            hasKeyPopped = true;
                            nextSeq = (head.seqNum + 1);
                            keyFrameCount--;
                            headIndex = i + 1;
                            Trace.debug("VideoBuffer", sessionId,
                                    "poll# #reponse key not pop, has key pop. next -> "
                                            + nextSeq);
                            outCount++;
                            outKeyCount++;
                            return head;
                        }
                        // Skipped non-key frames move to pendingFrames one at a time as the scan
                        // passes them.
                        outDropCount++;
                        pendingFrames.add(head);

                        Trace.debug("VideoBuffer", sessionId,
                                "poll# #reponse is not have fist I frame mHasKeyPop is " + hasKeyPopped);
                    }
                } else if (keyFrameRequester != null) {
                    //关键帧不存在，请求关键帧
                    keyFrameRequester.requestKeyFrame(sessionId);
                    Trace.debug("VideoBuffer", sessionId,
                            "poll# #reponse (JB) request key frame. next-> " + nextSeq);
                }
            } else {
                VideoFrame head = frameSlots[headIndex];

                //期望帧已经到了，取出
                if (head != null && head.seqNum == nextSeq) {
                    nextSeq = (head.seqNum + 1);
                    if (head.keyFrameFlag == 1) {
                        keyFrameCount--;
                        outKeyCount++;
                        Trace.debug("VideoBuffer", sessionId,
                                "poll# #reponse hit Keyframe " + head.seqNum + ", next  -> " + nextSeq);
                    }
                    headIndex++;
                    // Only logs when more than 4 frames remain after this one; the returned frame
                    // is the same either way.
                    if (tailIndex - headIndex > 4) {
                        Trace.debug("VideoBuffer", sessionId,
                                "poll# #reponse JB buffer num is " + (tailIndex - headIndex));
                    }
                    hitNextCount++;
                    outCount++;
                    return head;
                }

                //发现了关键帧，取出并且抛弃之前的
                if (keyFrameCount > 0) {
                    VideoFrame keyFrame = null;
                    int idx;
                    boolean found = false;
                    for (idx = headIndex; idx < tailIndex; idx++) {
                        keyFrame = frameSlots[idx];
                        if (keyFrame.keyFrameFlag == 1) {
                            found = true;
                            Trace.debug("VideoBuffer", sessionId, "poll# #reponse hit Keyframe ");
                            break;
                        }
                    }
                    if (found) {
                        // Same key frame jump as in pollFrame, without recording the timestamp or
                        // group of the key frame.
                        nextSeq = (keyFrame.seqNum + 1);

                        //取出关键帧，抛弃关键帧之前的
                        keyFrameCount--;
                        outDropCount = outDropCount + (idx - headIndex);
                        for (int i = headIndex; i < idx; i++) {
                            pendingFrames.add(frameSlots[i]);
                        }
                        hitNextKeyCount++;
                        outKeyCount++;
                        outCount++;
                        headIndex = idx + 1;
                        return keyFrame;
                    }
                } else if (keyFrameRequester != null && !keyFrameRequested) {
                    keyFrameRequester.requestKeyFrame(sessionId);
                }
            }
            outNullCount++;
            return null;
        } finally {
            bufferLock.unlock();
        }
    }

    /**
     * 重置缓冲区
     */
    public final void reset() {
        // Returns to the state before the first key frame: slots are nulled, indices, nextSeq,
        // keyFrameCount and lastKeyGroup restart, buffering turns on and counters clear, while
        // pendingFrames, keyFrameRequested and lastPopTimestamp keep their values.
        bufferLock.lock();
        try {
            // The counters are logged before they are cleared below, with Duration measured from
            // the previous reset.
            if (debugFlag >= 0) {
                StringBuilder stats = new StringBuilder();
                stats.append("Statistic {");
                stats.append(" OutNull:").append(this.outNullCount);
                stats.append(" OutKey:").append(this.outKeyCount);
                stats.append(" OutDrop:").append(this.outDropCount);
                stats.append(" InDrop:").append(this.inDropCount);
                stats.append(" HitNext:").append(this.hitNextCount);
                stats.append(" HitNextKey:").append(this.hitNextKeyCount);
                stats.append(" HitGroup:").append(this.hitGroupCount);
                stats.append(" HitGroupL0:").append(this.hitGroupL0Count);
                stats.append(" HitGroupL1:").append(this.hitGroupL1Count);
                stats.append(" Out:").append(this.outCount);
                stats.append(" In:").append(this.inCount);
                stats.append(" Flag:").append(this.debugFlag);
                stats.append(" Duration:").append(SystemClock.elapsedRealtime() - statsStartTime);
                stats.append(" }");
                Trace.info("VideoBuffer", stats.toString());
            }
            // Nulling the slots drops the buffer's references to the frames still in the window.
            Arrays.fill(frameSlots, null);
            headIndex = 0;
            tailIndex = 0;
            hasKeyPopped = false;

            nextSeq = -1;
            keyFrameCount = 0;
            lastKeyGroup = -1;

            buffering = true;
            debugFlag = -1;
            pendingKeyFrames = 0;
            inDropCount = 0;
            outDropCount = 0;
            outKeyCount = 0;
            hitNextCount = 0;
            hitNextKeyCount = 0;
            hitGroupCount = 0;
            hitGroupL0Count = 0;
            hitGroupL1Count = 0;
            outNullCount = 0;
            outCount = 0;
            inCount = 0;
            // Starts the interval that the next reset reports as Duration.
            statsStartTime = SystemClock.elapsedRealtime();
        } finally {
            bufferLock.unlock();
        }
    }

    /**
     * Tells, under bufferLock, whether drainPendingFrames would return any frames.
     */
    public final boolean hasPendingFrames() {
        boolean hasFrames = false;
        try {
            bufferLock.lock();
            hasFrames = pendingFrames.size() > 0;
        } finally {
            bufferLock.unlock();
        }
        return hasFrames;
    }

    /**
     * Copying and clearing happen within one lock hold, so each skipped frame is handed out by
     * exactly one drain; the result is a new list, empty when nothing is pending.
     */
    public final List<VideoFrame> drainPendingFrames() {
        List<VideoFrame> frames = null;
        try {
            bufferLock.lock();
            frames = new ArrayList<>(pendingFrames);
            pendingFrames.clear();
        } finally {
            bufferLock.unlock();
        }
        return frames;
    }

}
