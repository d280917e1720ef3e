package com.netease.newapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A4: the crash reporter the application installs at start sends a report of an uncaught exception to the crash server. */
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
    }
}
