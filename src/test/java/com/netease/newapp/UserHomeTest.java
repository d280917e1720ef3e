/*
 * Drives OtherHomePageActivity with user 10002 viewing the page of user 10003. Following and
 * unfollowing are checked against the server's stored ids. The article link and the private
 * message are checked by the intents they start. A report is checked by the row it adds, and the
 * follow-lists link by the screen it starts. A page for id 99999 is expected to finish itself.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareOption;
import com.netease.newapp.ui.attension.AttentionActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Another user's page (local template): follow/unfollow, an article, a private message, report, links out, unknown user. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    /**
     * Long.valueOf makes the call pick putExtra(String, Serializable), so the id is stored as a
     * boxed Long rather than a primitive long.
     */
    private static Activity open(long upUserId) {
        return AppTest.start(OtherHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherHomePageActivity.class)
                .putExtra("upUserId", Long.valueOf(upUserId)));
    }

    @Test
    public void userPageFollowsOpensArticleChatsReportsAndLinksOut() {
        Store store = AppTest.server().store();
        logIn(10002);
        Activity page = open(10003);
        String html = waitForPage(page, "小树");
        assertTrue(html, html.contains("游戏小站编辑"));

        assertTrue(tapLink(page, "up://user/interest"));
        // Following is checked on the server's data: 10002's interestUserIds must come to hold
        // 10003 within 5000 ms.
        assertTrue(AppTest.runUntil(() -> ids(10002, "interestUserIds").contains(10003L), 5000));
        tapLink(page, "up://user/uninterest");
        // Unfollowing goes through a dialog; the button labelled with attention_dialog_cancel is
        // clicked, and the wait below shows it removes the follow.
        clickInDialog(page.getString(R.string.attention_dialog_cancel));
        assertTrue(AppTest.runUntil(() -> !ids(10002, "interestUserIds").contains(10003L), 5000));

        assertTrue(tapLink(page, "up://detail/art?id=2"));
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("articleId", -1));

        // a private message opens the chat with the user's IM account
        page.findViewById(R.id.tvSendMessage).performClick();
        // The chat may start only after async work, so the test polls with peek, which leaves the
        // intent in place for the get below.
        assertTrue(AppTest.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        assertNotNull(shadowOf(page).getNextStartedActivity());

        // report (the share sheet's report item)
        int reports = store.rows("reports").size();
        // The report is reached by posting a ShareOption on EventBus that carries this fragment's
        // toString, as the share sheet's report item would.
        Fragment f = ((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof OtherHomePageFragment).findFirst().get();
        EventBus.getDefault().post(new ShareOption(1, "", ShareConstant.ShareFrom.FROM_APPRECIATE.ordinal(), f.toString()));
        AppTest.run(200);
        clickInDialog(page.getString(R.string.report_advertise));
        // The report counts as sent when the reports table grows by exactly one row from the count
        // taken before.
        assertTrue(AppTest.runUntil(() -> store.rows("reports").size() == reports + 1, 5000));

        // the follow lists of the page
        assertTrue(tapLink(page, "://user/followedroot?userid=10003"));
        assertEquals(AttentionActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownUserClosesThePage() {
        logIn(10002);
        Activity page = open(99999);
        // Id 99999 is not a user the server knows; within 10000 ms the activity must be finishing.
        assertTrue(AppTest.runUntil(page::isFinishing, 10000));
    }
}
