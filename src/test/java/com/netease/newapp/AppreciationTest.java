/*
 * Exercises the appreciation detail page. As user 10003 it is reached through SchemeRouter from
 * the main screen. There it votes, collects, reports and follows links, and each action is checked
 * either as a row in the server's Store or as the intent the page started. The second test opens
 * appreciation 88 from the Me tab with isFromMe and expects a dialog offering removal. Confirming
 * it finishes the page with result 10024.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareOption;
import com.netease.newapp.ui.appreciate.AppreciateActivity;
import com.netease.newapp.ui.comment.CommentActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Appreciation page (local template): agree/disagree, collect, report, comments, edit entry, links out, removal result. */
@RunWith(RobolectricTestRunner.class)
public class AppreciationTest {

    /**
     * True when contentVotes holds a row for appreciation 1 by user 10003 whose vote equals kind.
     * The test passes 1 for agree and -1 for disagree.
     */
    private static boolean vote(Store store, int kind) {
        return !store.where("contentVotes", v -> v.get("appreciationId").getAsLong() == 1
                && v.get("upUserId").getAsLong() == 10003 && v.get("vote").getAsInt() == kind).isEmpty();
    }

    @Test
    public void appreciationPageVotesCollectsReportsAndLinksOut() {
        Store store = AppTest.server().store();
        logIn(10003);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        SchemeRouter.route("up://detail/appr?id=1", main, null);
        Activity page = AppTest.next(main);
        waitForPage(page, str("appreciations", "appreciationId", 1, "content"));

        // agree, then disagree: one vote at a time, the counts follow
        TextView agree = page.findViewById(R.id.tvAgreeNum), disagree = page.findViewById(R.id.tvDisagreeNum);
        // Counts are read before clicking, so the checks are relative: for example 5 agreed
        // becomes 6 after the click.
        int agreed = Integer.parseInt(agree.getText().toString()), disagreed = Integer.parseInt(disagree.getText().toString());
        agree.performClick();
        assertTrue(AppTest.runUntil(() -> vote(store, 1), 5000));
        AppTest.run(300);
        assertEquals(String.valueOf(agreed + 1), agree.getText().toString());
        disagree.performClick();
        // Disagreeing must also delete the agree row, so the user holds at most one vote on the
        // appreciation.
        assertTrue(AppTest.runUntil(() -> vote(store, -1) && !vote(store, 1), 5000));
        AppTest.run(300);
        assertEquals(String.valueOf(disagreed + 1), disagree.getText().toString());
        // The agree count falls back to its starting value once the vote moves to disagree.
        assertEquals(String.valueOf(agreed), agree.getText().toString());

        // collect
        page.findViewById(R.id.tvCollectNum).performClick();
        // Collecting writes a tracks row with actionType 2 and the appreciation as targetId. The
        // article page uses actionType 3.
        assertTrue(AppTest.runUntil(() -> !store.where("tracks", t -> t.get("upUserId").getAsLong() == 10003
                && t.get("actionType").getAsInt() == 2 && t.get("targetId").getAsLong() == 1).isEmpty(), 5000));

        // report, as the share sheet asks for it
        int reports = store.rows("reports").size();
        // The ShareOption posted here is tagged with the toString of the page's first fragment.
        // Posting it brings up the report dialog, whose advertising reason is clicked next.
        Object fragment = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        EventBus.getDefault().post(new ShareOption(1, "", ShareConstant.ShareFrom.FROM_APPRECIATE.ordinal(), fragment.toString()));
        AppTest.run(200);
        clickInDialog(page.getString(R.string.report_advertise));
        // Exactly one new reports row is expected, measured against the count taken before
        // posting.
        assertTrue(AppTest.runUntil(() -> store.rows("reports").size() == reports + 1, 5000));

        // comments, the edit entry of the page, the author's page
        page.findViewById(R.id.tvCommentNum).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // comment_type 1 marks appreciation comments; the article page passes 2.
        assertEquals(1, comments.getIntExtra("comment_type", -1));
        assertTrue(tapLink(page, "up://publish/appreciate"));
        assertEquals(AppreciateActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(tapLink(page, "://user/homepage?userid=10001"));
        assertEquals(OtherHomePageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedAppreciationFromTheMeTabOffersRemovalWithResult10024() {
        logIn(10001);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppreciateDetailActivity.class)
                .putExtra("appreciationId", 88).putExtra("isFromMe", true);
        Activity page = AppTest.start(AppreciateDetailActivity.class, open);
        // Polls up to 10 s for the removal dialog to be showing, before clicking its remove entry.
        assertTrue(AppTest.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        clickInDialog(page.getString(R.string.remove));
        assertEquals(10024, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
