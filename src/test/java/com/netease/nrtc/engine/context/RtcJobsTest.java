package com.netease.nrtc.engine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nrtc.video.VideoJitterBuffer;
import com.netease.nrtc.video.jitter.FrameInfo;
import com.netease.nrtc.video.jitter.JitterStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs of the real-time AV engine parts that run without the native engine: render pacing and in-channel commands. */
@RunWith(RobolectricTestRunner.class)
public class RtcJobsTest {

    @Test
    public void aVideoBacklogIsRenderedFasterThanTheFrameRate() {
        JitterStats pacing = new VideoJitterBuffer(7, null).strategyStats;
        FrameInfo first = new FrameInfo();
        first.captureTime = 1000;
        // nothing queued: the 40 ms estimate is stretched by the default ratio
        assertEquals(48, pacing.computeFrameDelay(first));

        // 300 ms of captured video waits behind the frame just rendered (the clock stands still)
        pacing.lastFrame.captureTime = 1300;
        FrameInfo second = new FrameInfo();
        second.captureTime = 1040;
        assertEquals(8, pacing.computeFrameDelay(second));
    }

    @Test
    public void aStateCommandIsResentUntilItsRetriesRunOut() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        SessionNotifier notifier = new SessionNotifier((json, uid) -> sent.add(uid + " " + json));
        notifier.start();
        assertEquals(0, notifier.send(SessionNotifier.Command.SYNC_AUDIO_MUTE, new SessionNotifier.Status(true, false, 1), Collections.singletonList(5L)));

        long end = System.currentTimeMillis() + 6000;
        while (sent.size() < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(600);
        notifier.shutdown();
        // the first send and its 5 retries, 300 ms apart, to everyone (uid 0)
        assertEquals(6, sent.size());
        assertTrue(sent.get(5), sent.get(5).startsWith("0 {"));
        assertEquals(new org.json.JSONObject("{\"c\":2,\"v\":{\"serial\":0,\"mute\":true}}").toString(), sent.get(5).substring(2));
        assertEquals(-1, notifier.send(SessionNotifier.Command.SYNC_AUDIO_MUTE, new SessionNotifier.Status(), Collections.singletonList(5L)));
    }
}
