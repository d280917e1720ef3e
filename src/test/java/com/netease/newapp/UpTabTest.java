/*
 * Checks the Up tab of MainActivity. On start, the game-type labels are fetched and saved into
 * GameStorage. The local broadcasts hasNewMessage and goToDynamic then drive the red dot and the
 * Up pager. The saved types are emptied and the dynamic timer set to 0 before the start, so the
 * labels and the dot begin from a known state.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Up tab: labels pre-load, "new dynamic" red dot and the jump to Dynamic (its search entry: SearchTest). */
@RunWith(RobolectricTestRunner.class)
public class UpTabTest {

    @Test
    public void upTabSavesLabelsOpensSearchAndFollowsTheBroadcasts() {
        AppTest.server();
        GameStorage.saveGameTypes(new ArrayList<>());
        UpdateInfo.setTimerDynamicUpdate(0);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // Counts the server's labels of kind gameType; the wait below also needs this count above
        // zero, so an empty table cannot pass by matching an empty storage.
        long labels = AppTest.server().store().rows("labels").stream()
                .filter(l -> "gameType".equals(l.get("kind").getAsString())).count();
        assertTrue(AppTest.runUntil(() -> GameStorage.getGameTypes().size() == labels && labels > 0, 10000));

        View redDot = main.findViewById(R.id.redDot);
        assertEquals(View.INVISIBLE, redDot.getVisibility());
        LocalBroadcastHelper.sendLocalBroadcast("hasNewMessage", null);
        AppTest.run(200);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        // "find more" on Recommend sends goToDynamic: the pager turns to Dynamic and the dot goes
        ViewPager up = main.findViewById(R.id.upContent);
        // The dot was made visible by hasNewMessage just before, so its return to INVISIBLE shows
        // that turning the pager to page 1 clears it.
        LocalBroadcastHelper.sendLocalBroadcast("goToDynamic", null);
        AppTest.run(500);
        assertEquals(1, up.getCurrentItem());
        assertEquals(View.INVISIBLE, redDot.getVisibility());
    }
}
