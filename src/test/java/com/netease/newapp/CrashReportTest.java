package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash reporter the application installs at start sends a report of an uncaught exception to the crash server,
 * and its start-up report, both naming the app's channel. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsReportedToTheCrashServer() throws InterruptedException {
        AppTest.server();
        String message = "crash-" + System.nanoTime();
        Thread reader = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "reader");
        reader.start();
        reader.join();
        assertTrue(AppTest.runUntil(() -> AppTest.server().store().rows("crashReports").stream()
                .anyMatch(r -> r.getAsJsonObject("report").get("crashinfo").getAsString().contains("IllegalStateException: " + message)), 5000));
        // the start-up report names the channel the crash reports name
        String channel = AppTest.server().store().rows("crashReports").get(0).getAsJsonObject("report")
                .getAsJsonObject("extraInfo").get("Channel").getAsString();
        assertEquals("official", channel);
        assertTrue(AppTest.runUntil(() -> !AppTest.server().store().rows("crashStartups").isEmpty(), 5000));
        assertTrue(AppTest.server().store().rows("crashStartups").stream()
                .allMatch(r -> channel.equals(r.getAsJsonObject("report").get("channel").getAsString())));
    }
}
