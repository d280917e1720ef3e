/*
 * Switches the theme to night from the Me tab and checks that the mode is stored in AppSettings,
 * applied to the recreated activity, and kept by later MainActivity starts. An ActivityController
 * is used because controller.get() returns the new instance after recreation. The last step resets
 * AppCompatDelegate and runs the common IPlugin, so night mode must come from the stored setting.
 * The test begins and ends in day mode.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Day/night switch from the Me tab: stored, applied on recreate, kept by a new MainActivity and a new start. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    private static boolean isNight(Activity activity) {
        // Keeps only the night bits of uiMode and compares them with UI_MODE_NIGHT_YES.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void meTabSwitchesToNightAndANewMainActivityKeepsIt() {
        AppTest.server();
        AppSettings.setDayNightMode(false);
        // Forces day mode first, so the later switch is observable whatever an earlier test left
        // set.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        assertFalse(isNight(main));
        main.findViewById(R.id.button_me).performClick();
        AppTest.run(1000);

        main.findViewById(R.id.tvChangeThemeBg).performClick();
        AppTest.run(500);
        assertTrue(AppSettings.isDayNightMode());
        // After recreation the controller holds a new instance, which assertNotSame confirms.
        MainActivity recreated = controller.get();
        assertNotSame(main, recreated);
        assertTrue(isNight(recreated));
        // the recreated screen starts under the snapshot, then reveals the content
        assertTrue(AppTest.runUntil(() -> !MyApplication.getInstance().showRevealAnimation, 10000));
        AppTest.run(2500);
        assertEquals(View.GONE, recreated.findViewById(R.id.mainShadow).getVisibility());

        Activity next = AppTest.start(MainActivity.class, new Intent());
        assertTrue(isNight(next));

        // a new process starts in the stored mode (the common start-up plugin applies it)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        new com.netease.newapp.common.IPlugin().execute(RuntimeEnvironment.getApplication());
        assertTrue(isNight(AppTest.start(MainActivity.class, new Intent())));
        // Restores day mode in both places for tests that follow.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppSettings.setDayNightMode(false);
    }
}
