/*
 * Opens coming soon from the game tab's sell button and checks its list: games in a set order, a
 * month header, a platform filter that narrows the list and on a second tap restores it, and a row
 * tap that opens the game. gameIds reads the adapter's data directly, so the order checks need no
 * layout, while view lookups need a measure and layout first.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.sales.SoonOnSaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Coming soon: sections by month, filtered by a platform, rows open the game. */
@RunWith(RobolectricTestRunner.class)
public class SoonOnSaleTest {

    /**
     * Game ids in adapter order, skipping items of any other type.
     */
    static List<Integer> gameIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : ((BaseRecyclerAdapter) list.getAdapter()).getData()) {
            if (o instanceof RankListFragGameResponseEntity) ids.add(((RankListFragGameResponseEntity) o).gameId);
        }
        return ids;
    }

    @Test
    public void sellButtonOpensComingSoonByMonthAndAPlatformNarrowsIt() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        AppTest.run(500);
        main.findViewById(R.id.sellBtn).performClick();
        SoonOnSaleActivity soon = AppTest.next(main);
        RecyclerView list = soon.findViewById(R.id.soonOnSaleList);
        RecyclerView platforms = soon.findViewById(R.id.platformList);
        // Waits up to 10000 ms for the list to hold games 7, 6, 4 and 5 in that order.
        assertTrue(AppTest.runUntil(() -> gameIds(list).equals(java.util.Arrays.asList(7, 6, 4, 5)), 10000));
        assertTrue(AppTest.runUntil(() -> platforms.getAdapter().getItemCount() > 0, 10000));
        // A RecyclerView creates item views only when laid out; with a 1000 by 5000 pixel layout
        // the rows exist and findViewById can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        TextView month = list.findViewById(R.id.time);
        assertEquals("2027年1月", month.getText().toString());

        // Switch (id 3): only 4 and 5
        platforms.measure(0, 0);
        platforms.layout(0, 0, 5000, 300);
        // Position of platform id 3 in the filter list; stays -1 if it is absent, and the last
        // match wins.
        int at = -1;
        List<?> shown = ((com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter<?, ?>) platforms.getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) {
            if (((com.netease.newapp.common.entity.game.PlatformEntity) shown.get(i)).platformId == 3) at = i;
        }
        platforms.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertTrue(AppTest.runUntil(() -> gameIds(list).equals(java.util.Arrays.asList(4, 5)), 10000));
        // tapping it again shows all
        platforms.findViewHolderForAdapterPosition(at).itemView.performClick();
        // All four games return; only the count is checked here.
        assertTrue(AppTest.runUntil(() -> gameIds(list).size() == 4, 10000));

        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Clicks the row holding the first gameName view, which is game 7, the first in the order
        // above.
        list.findContainingItemView(list.findViewById(R.id.gameName)).performClick();
        Intent detail = shadowOf(soon).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("gameId", 0));
    }
}
