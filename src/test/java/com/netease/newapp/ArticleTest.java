/*
 * Checks the article detail page as user 10002, opened through SchemeRouter from the main screen.
 * It covers the rendered HTML, following and unfollowing the author (user 10003), collecting, and
 * the comment and share entries. The second test opens article 77 from the Me tab and expects a
 * removal dialog. Confirming it finishes the page with result 10022 and the articleId in the
 * result intent.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.ui.comment.CommentActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Article page (local template): data on the page, follow/unfollow the author, collect, comments, share; its links out: BridgeTest. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void articlePageShowsTheArticleFollowsCollectsAndLinksOut() {
        Store store = AppTest.server().store();
        logIn(10002);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        SchemeRouter.route("up://detail/art?id=1", main, null);
        Activity page = AppTest.next(main);
        // waitForPage returns the page's HTML once it contains the article's title. The body text
        // and the author's nickname are both looked for in it.
        String html = waitForPage(page, str("articles", "articleId", 1, "title"));
        assertTrue(html, html.contains("欢迎来到这里") && html.contains("\"nickname\":\"小树\""));

        // follow the author, then unfollow after the dialog
        assertTrue(tapLink(page, "up://user/interest"));
        // Following adds the author, user 10003, to user 10002's interestUserIds list.
        assertTrue(AppTest.runUntil(() -> ids(10002, "interestUserIds").contains(10003L), 5000));
        tapLink(page, "up://user/uninterest");
        // Unfollowing only takes effect after the dialog's confirm button is clicked.
        clickInDialog(page.getString(R.string.attention_dialog_cancel));
        assertTrue(AppTest.runUntil(() -> !ids(10002, "interestUserIds").contains(10003L), 5000));

        // collect: the user's track and the count
        TextView collect = page.findViewById(R.id.tvCollectNum);
        String before = collect.getText().toString();
        collect.performClick();
        assertTrue(AppTest.runUntil(() -> !store.where("tracks", t -> t.get("upUserId").getAsLong() == 10002
                && t.get("actionType").getAsInt() == 3 && t.get("targetId").getAsLong() == 1).isEmpty(), 5000));
        // Not asserted: it waits up to 3 s for the count text to change. The assert below then
        // reads the updated value, or fails showing the old one.
        AppTest.runUntil(() -> !before.equals(collect.getText().toString()), 3000);
        // The count is expected to rise by one, for example from "7" to "8".
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), collect.getText().toString());

        // comments
        page.findViewById(R.id.tvCommentNum).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // comment_type 2 marks article comments.
        assertEquals(2, comments.getIntExtra("comment_type", -1));

        // share opens the share sheet
        page.findViewById(R.id.ivMore).performClick();
        AppTest.run(300);
        // Only checks that tapping more starts some activity; the target class is not checked.
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void removedArticleFromTheMeTabOffersRemovalWithResult10022() {
        logIn(10001);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", 77).putExtra("isFromMe", true);
        Activity page = AppTest.start(ArticleDetailActivity.class, open);
        assertTrue(AppTest.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        clickInDialog(page.getString(R.string.remove));
        assertEquals(10022, shadowOf(page).getResultCode());
        // The result intent carries the removed article's id back to the caller.
        assertEquals(77, shadowOf(page).getResultIntent().getIntExtra("articleId", -1));
        assertTrue(page.isFinishing());
    }
}
