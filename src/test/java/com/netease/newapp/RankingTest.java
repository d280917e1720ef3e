/*
 * Opens ranking lists through their link and checks them against the test server's Store. Each
 * page must list its ranking's games in order, a platform tab must filter that list, and following
 * a game or a user must ask for login when signed out and change the Store when signed in. ranked
 * recomputes each expected list from the Store, so the assertions follow the seed data rather than
 * fixed game ids. page finds a ranking's fragment by the id in its arguments, not by pager
 * position.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.rankingList.RankListFragment;
import com.netease.newapp.ui.rankingList.RankingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Ranking lists from a ranking link, platform tabs, following from a list. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Scans the attached fragments for a RankListFragment whose dataEntity argument has this
     * ranking id. It returns null until that page exists.
     */
    static RankListFragment page(RankingListActivity ranking, long id) {
        for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankListFragment
                    && ((RankingListResponseEntity) f.getArguments().getSerializable("dataEntity")).id == id) {
                return (RankListFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns the game ids in adapter order, so equality checks also compare the ranking order.
     */
    static List<Integer> gameIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : ((BaseHeaderFooterAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((RankListFragGameResponseEntity) o).gameId);
        }
        return ids;
    }

    /**
     * Walks the ranking's gameIds in stored order. Platform 0 means no filter; any other platform
     * keeps only games whose platformIds contain it. For example, ranked(2, 3) keeps those games
     * of ranking 2 that list platform 3.
     */
    static List<Integer> ranked(long rankingId, long platformId) {
        Store store = AppTest.server().store();
        List<Integer> ids = new ArrayList<>();
        for (long g : Store.ids(store.find("rankings", "id", rankingId), "gameIds")) {
            if (platformId == 0 || Store.ids(store.find("games", "gameId", g), "platformIds").contains(platformId)) ids.add((int) g);
        }
        return ids;
    }

    /**
     * Routes an https ranking link from a fresh main screen and waits until the page for this id
     * exists.
     */
    static RankingListActivity openRanking(long id) {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // a ranking column's link, as the Up tab's ranking entries route it
        com.netease.newapp.helper.SchemeRouter.route("https://www.example/rankList/?id=" + id, main);
        RankingListActivity ranking = AppTest.next(main);
        assertTrue(AppTest.runUntil(() -> page(ranking, id) != null, 10000));
        return ranking;
    }

    @Test
    public void rankingLinkOpensItsTabWithPlatformTabsAndTheUserRanking() {
        RankingListActivity ranking = openRanking(2);
        ViewPager pager = ranking.findViewById(R.id.rank_viewpager);
        // The pager has three ranking pages, and the link for ranking 2 selects the one at index
        // 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // each tab is as wide as its title (the tab strip's views sized through the design library's TabView)
        ViewGroup strip = (ViewGroup) ((ViewGroup) ranking.findViewById(R.id.rank_tabLayout)).getChildAt(0);
        assertTrue(AppTest.runUntil(() -> strip.getChildAt(0).getLayoutParams().width > 0, 5000));
        RankListFragment expected = page(ranking, 2);
        RecyclerView list = expected.getView().findViewById(R.id.recyclerView);
        // The list must equal ranking 2's full order, element for element.
        assertTrue(AppTest.runUntil(() -> gameIds(list).equals(ranked(2, 0)), 10000));

        // platform tab: Switch (3)
        RadioButton sw = expected.getView().findViewById(3);
        assertEquals("Switch", sw.getText().toString());
        sw.setChecked(true);
        assertTrue(AppTest.runUntil(() -> gameIds(list).equals(ranked(2, 3)), 10000));
        // The filtered list must be shorter than the full one; otherwise the filter check would
        // pass without filtering anything.
        assertTrue(ranked(2, 3).size() < ranked(2, 0).size());

        // the explanation link opens the web page
        TextView hint = expected.getView().findViewById(R.id.rank_list_hint);
        assertEquals("玩家最期待的未发售游戏", hint.getText().toString());
        hint.performClick();
        Intent explain = shadowOf(ranking).getNextStartedActivity();
        assertNotNull(explain);
        // The started intent's url extra must point at ranking 2's explanation page. The whole
        // intent URI is the failure message.
        assertTrue(explain.toUri(0), String.valueOf(explain.getStringExtra("url")).contains("rank.example/explain/2"));
    }

    @Test
    public void followAGameAndAUserFromRankingsNeedsLoginAndReachesTheServer() {
        ContentViews.logOut();
        RankingListActivity ranking = openRanking(1);
        RecyclerView list = page(ranking, 1).getView().findViewById(R.id.recyclerView);
        assertTrue(AppTest.runUntil(() -> gameIds(list).equals(ranked(1, 0)), 10000));
        list.measure(0, 0);
        // A tall layout gives the list enough rows. The first follow button found belongs to the
        // first row, game 1.
        list.layout(0, 0, 1000, 8000);
        View follow = list.findViewById(R.id.item_rankList_attention); // first row: game 1
        follow.performClick();
        AppTest.run(300);
        // Signed out, the click must start some activity, which is the login step.
        assertNotNull(shadowOf(ranking).getNextStartedActivity()); // login first

        ContentViews.logIn(10003);
        Store store = AppTest.server().store();
        follow.performClick();
        // The Store must gain game 1 in user 10003's interestGameIds, and the first adapter item's
        // isInterst flag must turn true.
        assertTrue(AppTest.runUntil(() -> Store.ids(store.user(10003), "interestGameIds").contains(1L), 10000));
        assertTrue(AppTest.runUntil(() -> ((RankListFragGameResponseEntity) ((BaseHeaderFooterAdapter<?, ?>) list.getAdapter()).getData().get(0)).isInterst(), 10000));
        // unfollow: confirmed in the dialog
        list.layout(0, 0, 1000, 8000);
        list.findViewById(R.id.item_rankList_attention).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtn_left).performClick();
        assertTrue(AppTest.runUntil(() -> !Store.ids(store.user(10003), "interestGameIds").contains(1L), 10000));

        // a user from the users' ranking
        ViewPager pager = ranking.findViewById(R.id.rank_viewpager);
        // Page index 2 holds ranking 3, which lists users instead of games.
        pager.setCurrentItem(2);
        AppTest.run(300);
        assertTrue(AppTest.runUntil(() -> page(ranking, 3) != null && page(ranking, 3).getView() != null, 10000));
        RecyclerView users = page(ranking, 3).getView().findViewById(R.id.recyclerView);
        assertTrue(AppTest.runUntil(() -> ((BaseHeaderFooterAdapter<?, ?>) users.getAdapter()).getDataCount() == 3, 10000));
        users.measure(0, 0);
        users.layout(0, 0, 1000, 8000);
        // the second user, 10002, whom 10003 does not follow yet
        users.findViewHolderForAdapterPosition(((BaseHeaderFooterAdapter<?, ?>) users.getAdapter()).getHeaderCount() + 1)
                .itemView.findViewById(R.id.item_rankList_attention).performClick();
        assertTrue(AppTest.runUntil(() -> Store.ids(store.user(10003), "interestUserIds").contains(10002L), 10000));
        // The follow is taken out of the Store directly, so user 10003's interestUserIds end as
        // they began.
        store.user(10003).getAsJsonArray("interestUserIds").remove(new com.google.gson.JsonPrimitive(10002L));
        ContentViews.logOut();
    }
}
