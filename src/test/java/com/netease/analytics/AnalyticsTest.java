package com.netease.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.netease.newapp.AppTest;
import com.netease.newapp.R;
import com.netease.newapp.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Predicate;

/** App events and page views, stored in the event database and uploaded to the collector; the session and upload rules. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Whether an event line of the database or a row the collector took holds every given part. */
    private static boolean recorded(String... parts) {
        Predicate<String> all = line -> Arrays.stream(parts).allMatch(line::contains);
        return Arrays.stream(EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getMetricsJson().split("\n")).anyMatch(all)
                || AppTest.server().store().rows("analytics").stream().map(JsonObject::toString).anyMatch(all);
    }

    /** The tracker as the launcher starts it, counting for a user of this test alone (as after a login); the user's field. */
    private static String trackNewUser() {
        AppTest.server();
        StatisticsTracker.getInstance().init();
        String user = "user-" + System.nanoTime();
        StatisticsTracker.getInstance().setUserId(user);
        return "\"userId\":\"" + user + "\"";
    }

    /** From the launcher to the main screen; the two activities are given back. */
    private static Activity[] startApp() {
        StartActivity start = AppTest.start(StartActivity.class, new Intent());
        AppTest.run(3500);
        return new Activity[] {start, AppTest.next(start)};
    }

    @Test
    public void anAppEventIsStoredAndUploadedWhenTheAppLeavesTheForeground() {
        String user = trackNewUser();
        Activity[] app = startApp();
        AppTest.run(4500); // the main screen counts events after four seconds
        app[1].findViewById(R.id.button_game).performClick();
        String tab = "\"tabname\":\"游戏\"";
        EventDatabase db = EventDatabase.getInstance(app[1]);
        assertTrue(AppTest.runUntil(() -> recorded(tab, user), 5000));

        for (Activity a : app) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        }
        assertTrue(AppTest.runUntil(() -> AppTest.server().store().rows("analytics").stream().anyMatch(r -> r.toString().contains(user) && r.toString().contains(tab)), 10000));
        assertTrue(AppTest.runUntil(() -> !db.getMetricsJson().contains(user), 5000));
    }

    @Test
    public void eachShownActivityIsAPageView() {
        String user = trackNewUser();
        startApp();
        for (String screen : new String[] {"StartActivity", "MainActivity"}) {
            assertTrue(screen, AppTest.runUntil(() -> recorded("\"dataType\":\"pv\"", "\"$screenName\":\"" + screen + "\"", user), 5000));
        }
    }

    /** The event lines of the database of the given kind and user. */
    private static long lines(String dataType, String user) {
        return Arrays.stream(EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getMetricsJson().split("\n"))
                .filter(l -> l.contains("\"dataType\":\"" + dataType + "\"") && l.contains(user)).count();
    }

    private static SessionHandler sessionHandler(String user, Settings2 settings) {
        SessionHandler h = new SessionHandler(RuntimeEnvironment.getApplication(), "key", "", "1.0",
                StatisticsTracker.createHandlerThread("test").getLooper(), false, false, settings);
        h.login(user);
        return h;
    }

    @Test
    public void aSessionEndIsSavedWhenTheNextSessionOpensUnlessTheSessionResumesRightAway() {
        String id = "user-" + System.nanoTime(), user = "\"userId\":\"" + id + "\"";
        SessionHandler h = sessionHandler(id, new Settings2());
        h.openSession();
        h.openSession(); // already open
        assertEquals(1, lines("ss", user));
        h.closeSession();
        assertEquals(0, lines("se", user));
        h.resumeSession(); // within a minute: the same session, its end dropped
        h.closeSession();
        h.openSession();
        assertEquals(1, lines("se", user));
        assertEquals(2, lines("ss", user));
    }

    @Test
    public void aFailedUploadKeepsItsEventsForTheNextAndASuccessfulOneRemovesThem() {
        AppTest.server();
        boolean[] down = {true};
        String id = "user-" + System.nanoTime(), user = "\"userId\":\"" + id + "\"";
        SessionHandler h = sessionHandler(id, new Settings2() {
            @Override
            String collectorUrl(String url) {
                return down[0] ? "http://127.0.0.1:1/receiver" : super.collectorUrl(url);
            }
        });
        h.upload();
        assertTrue(AppTest.runUntil(() -> !h.isUploading(), 5000));
        assertEquals(2, lines("ie", user)); // the login and sign-up, kept

        down[0] = false;
        h.trackEvent("e", "after", 0, 0, 0, "", "", null, false);
        h.upload();
        assertTrue(AppTest.runUntil(() -> !h.isUploading(), 5000));
        assertEquals(0, lines("ie", user) + lines("e", user));
        assertEquals(3, AppTest.server().store().rows("analytics").stream().filter(r -> r.toString().contains(user)).count());
    }
}
