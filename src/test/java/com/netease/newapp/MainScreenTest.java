/*
 * Covers launch and the main screen. The first test lets the splash run past its delay to reach
 * MainActivity, then starts the splash a second time and taps the ad saved by the first start,
 * expecting the ad's redirectUrl from the "startAds" store as the "linkUrl" extra. The second test
 * waits for the common data to be stored in GameStorage and maps the bottom buttons to ViewPager
 * pages.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Splash and main screen, from the launcher activity, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void splashPassesToTheMainScreenAndTheSavedAdOpensItsLink() {
        AppTest.server();
        StartActivity first = AppTest.start(StartActivity.class, new Intent());
        // 3500 ms advances the looper past the splash's wait so the next activity is started.
        AppTest.run(3500);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the ads the first start saved are shown on the next one; a tap opens the ad's link
        StartActivity second = AppTest.start(StartActivity.class, new Intent());
        second.findViewById(R.id.ivStart).performClick();
        Intent withLink = shadowOf(second).getNextStartedActivity();
        // The ad with id 1 in the server store is the one expected on screen; its redirectUrl must
        // reach the started intent unchanged.
        String expected = AppTest.server().store().find("startAds", "id", 1).get("redirectUrl").getAsString();
        assertEquals(expected, withLink.getStringExtra("linkUrl"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void mainScreenHasThreeTabsAndSavesTheCommonData() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // Platforms arrive asynchronously after start, so the test waits for them before checking
        // the hot list.
        assertTrue(AppTest.runUntil(() -> !GameStorage.getPlatforms().isEmpty(), 10000));
        assertFalse(GameStorage.getHotPlatforms().isEmpty());

        ViewPager pager = main.findViewById(R.id.mainContent);
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.button_me).performClick();
        // Page indices follow the buttons: Me is page 2 and Game is page 1 of the three.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.button_game).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
