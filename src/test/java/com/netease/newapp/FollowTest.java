/*
 * Checks the attention screen's follow lists. For the logged-in user 10001, rows open games and
 * users, and the follow button unfollows through a confirmation dialog that changes the server
 * store. The lists of another user, opened with that user's id as an extra, hide the follow
 * buttons. The first test copies the followed-id lists before changing them and writes them back
 * at the end.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static com.netease.newapp.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.newapp.ui.attension.AttentionActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Follow lists host + followed games, followed users / fans, from the Me tab; another user's lists have no buttons. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void ownListsFromTheMeTabOpenAndUnfollow() {
        // Copies are taken before any unfollow so the last lines can restore the store.
        List<Long> games = new ArrayList<>(ids(10001, "interestGameIds")), users = new ArrayList<>(ids(10001, "interestUserIds"));
        logIn(10001);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        AppTest.run(300);
        main.findViewById(R.id.tvAttention).performClick();
        Activity lists = AppTest.next(main);

        // followed games: a row opens the game; the button unfollows after the dialog
        View game = waitFor(root(lists), "星野远航");
        assertNotNull(game);
        assertNotNull(find(root(lists), "霜河传说"));
        row(game).performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
        row(game).findViewById(R.id.attentionView).performClick();
        clickInDialog(lists.getString(R.string.attention_dialog_cancel));
        // Waits until game id 1 has left user 10001's interestGameIds in the store, which shows
        // the unfollow reached the server.
        assertTrue(AppTest.runUntil(() -> !ids(10001, "interestGameIds").contains(1L), 5000));

        // users: following (风铃) with its button, then the fans tab (风铃, 小树)
        ((ViewPager) lists.findViewById(R.id.mainContent)).setCurrentItem(1);
        AppTest.run(300);
        // Page 1 of the outer pager holds the users, and this inner pager switches between the
        // following list and the fans list.
        ViewPager players = lists.findViewById(R.id.viewPager);
        View user = waitFor(players, "风铃");
        assertNotNull(user);
        row(user).performClick();
        assertEquals(OtherHomePageActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
        row(user).findViewById(R.id.attentionView).performClick();
        clickInDialog(lists.getString(R.string.attention_dialog_cancel));
        assertTrue(AppTest.runUntil(() -> !ids(10001, "interestUserIds").contains(10002L), 5000));
        players.setCurrentItem(1);
        assertNotNull(waitFor(players, "小树"));

        // Writes back the two lists captured at the start so later tests see the seeded follows.
        AppTest.server().store().user(10001).add("interestGameIds", new com.google.gson.Gson().toJsonTree(games));
        AppTest.server().store().user(10001).add("interestUserIds", new com.google.gson.Gson().toJsonTree(users));
    }

    @Test
    public void anotherUsersListsShowNoFollowButtons() {
        logIn(10002);
        // The extras select user 10003's lists while 10002 is logged in, so the screen shows
        // someone else's lists.
        Activity lists = AppTest.start(AttentionActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)
                .putExtra("user_up_id", 10003L).putExtra("user_up_nickName", "小树"));
        // A fixed 2 s run gives the game list time to load, so a missing title below means an
        // empty list rather than one not yet loaded.
        AppTest.run(2000);
        assertNull(find(root(lists), "星野远航"));   // 小树 follows no game
        ((ViewPager) lists.findViewById(R.id.mainContent)).setCurrentItem(1);
        ViewPager players = lists.findViewById(R.id.viewPager);
        View user = waitFor(players, "阿青");
        assertNotNull(user);
        assertTrue(!row(user).findViewById(R.id.attentionView).isShown());
    }
}
