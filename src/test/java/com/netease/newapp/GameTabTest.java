/*
 * Checks the Game tab on the main screen against the server's store. It opens the tab, waits for
 * the upcoming-games list to fill, then climbs from that list to the enclosing collections list
 * and compares its size with the store. It then adds one collection and moves the main looper's
 * clock ahead ten minutes to see the tab reload on its own. The added row is removed at the end so
 * later tests on the same server see the store unchanged.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Game tab, from the main screen, on the stand-in server's data (its taps: GameDetailTest detailFromGameTabShowsTheGamePageAndAnUnknownGameTheErrorView, FilterTest platformTileOpensTheFilterWhichFollowsChineseAndPlatformChoices). */
@RunWith(RobolectricTestRunner.class)
public class GameTabTest {

    @Test
    public void gameTabShowsSoonOnSaleAndCollectionsRefreshesAndOpensTargets() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        RecyclerView soon = main.findViewById(R.id.newgame);
        assertTrue(AppTest.runUntil(() -> soon.getAdapter().getItemCount() == 4, 10000));
        assertEquals(View.VISIBLE, soon.getVisibility());
        // The loop starts at soon, which is itself a RecyclerView, so the v == soon test keeps it
        // climbing until it reaches the next RecyclerView up the parent chain.
        View v = soon;
        while (!(v instanceof RecyclerView) || v == soon) v = (View) v.getParent();
        BaseHeaderFooterAdapter<?, ?> columns = (BaseHeaderFooterAdapter<?, ?>) ((RecyclerView) v).getAdapter();
        // The collections list must hold exactly as many entries as the store's specialCollections
        // rows.
        assertEquals(AppTest.server().store().rows("specialCollections").size(), columns.getDataCount());

        // ten minutes later the tab reloads by itself
        JsonObject added = AppTest.server().store().find("specialCollections", "id", 1).deepCopy();
        // The copy is deep so that changing id does not alter stored row 1; id 99 keeps the new
        // row distinct.
        added.addProperty("id", 99);
        AppTest.server().store().add("specialCollections", added);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Together with the check above, expecting 5 means the store started with four
        // collections.
        assertTrue(AppTest.runUntil(() -> columns.getDataCount() == 5, 10000));
        // Removes only row 99, leaving the store as it was for later tests.
        AppTest.server().store().remove("specialCollections", c -> c.get("id").getAsLong() == 99);
    }
}
