/*
 * Exercises the Me tab for user 10001, logged in through ContentViews.logIn. Helpers open the tab,
 * find the RecyclerView above the header name, and return the list item that contains a given
 * text. The first test checks that a local broadcast raises the attention count, then simulates
 * the article screen returning result code 10022 and expects the server's matching track to be
 * deleted and a toast to be shown. The second test stores a session the server rejects, then logs
 * in again and sends the login broadcast to refresh the tab.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Me tab: the user's header and travel notes, un-collecting, the not-logged-in placeholder. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private static Activity openMeTab() {
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        return main;
    }

    /**
     * Returns the list's direct child that contains the text, not the matching view, so a click
     * hits the whole item; null when no laid-out child contains it.
     */
    private static View itemWithText(Activity main, String text) {
        RecyclerView list = meList(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = Screens.find(list.getChildAt(i), text);
            if (found != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Walks up from the header name to the enclosing RecyclerView, and fails with a cast error if
     * none exists.
     */
    private static RecyclerView meList(Activity main) {
        TextView name = main.findViewById(R.id.tvName);
        View v = name;
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (RecyclerView) v;
    }

    /**
     * Polls at most 200 times with real 50 ms sleeps (about 10 s) without advancing the main
     * looper, then returns the condition's final value. An interrupt is re-flagged and polling
     * continues.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    @Test
    public void loggedInShowsHeaderAndNotesAndUncollectsAnArticle() {
        logIn(10001);
        Activity main = openMeTab();
        TextView name = main.findViewById(R.id.tvName);
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
        AppTest.run(500);
        // The title of the article with articleId 2 in the store is expected among the user's
        // notes.
        String title = AppTest.server().store().find("articles", "articleId", 2).get("title").getAsString();
        View article = itemWithText(main, title);
        assertNotNull(article);

        // a follow elsewhere raises the attention count (CHANGE_ME_INFO)
        TextView attention = main.findViewById(R.id.tvAttentionNum);
        // Throws NumberFormatException if the count view does not hold a plain integer.
        int before = Integer.parseInt(attention.getText().toString());
        // An attention entity with 1 must raise the shown count by one, so a shown 5 becomes 6.
        LocalBroadcastHelper.sendLocalBroadcast(UpdateHeadEntity.BROADCAST_ACTION, UpdateHeadEntity.generateAttentionEntity(1));
        AppTest.run(200);
        assertEquals(String.valueOf(before + 1), attention.getText().toString());

        // a collected article opens for a result; when it is gone, "remove" there un-collects it on the server
        AppTest.server().store().add("tracks", new Gson().fromJson("{upUserId:10001, actionType:3, targetId:999}", JsonObject.class));
        article.performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Result code 10022 with articleId 999 stands for the detail screen reporting that article
        // as gone.
        shadowOf(main).receiveResult(opened, 10022, new Intent().putExtra("articleId", 999));
        // The server-side delete is waited for with real-time polling rather than
        // AppTest.runUntil.
        assertTrue(waitFor(() -> AppTest.server().store().where("tracks", t -> t.get("targetId").getAsLong() == 999).isEmpty()));
        assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals(main.getString(R.string.removeSuccess), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.netease.newapp.common.R.id.tvContent)).getText().toString());
    }


    @Test
    public void staleSessionClearsTheUserAndShowsTheJoinItem() {
        logIn(10001);
        // A session value the server does not accept makes the tab drop the user and show the join
        // item.
        LoginStorage.saveSession("expired");
        Activity main = openMeTab();
        String unlock = main.getString(R.string.login_unlock_travel_note);
        assertTrue(AppTest.runUntil(() -> itemWithText(main, unlock) != null && !LoginManager.isLogin()
                && LoginManager.getUserEntity() == null, 10000));
        assertEquals(main.getString(R.string.user_nickname), ((TextView) main.findViewById(R.id.tvName)).getText().toString());

        // logging in (the login broadcast) refreshes the tab with the user's notes
        logIn(10001);
        // Storing the user again is not enough on its own; the login broadcast is what makes the
        // open tab reload.
        LoginManager.sendLoginBroadcast();
        TextView name = main.findViewById(R.id.tvName);
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
    }
}
