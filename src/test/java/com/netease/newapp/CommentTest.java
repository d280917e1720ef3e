/*
 * Tests the comment screen (CommentActivity) and the reply screen (ReplyActivity) against the test
 * server's Store. Each test logs a user in through ContentViews.logIn, opens the screen with
 * intent extras, and acts on views, list rows and dialog buttons. Results are checked by polling
 * the server tables (comments, reports, commentReplies), not only the screen. The tall-screen
 * qualifier gives the lists a long window, so more of their rows are laid out for the text
 * lookups. Flags set on a store user row are removed in finally, so the row is restored even when
 * an assertion fails.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static com.netease.newapp.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.storage.preference.ReplyDraftStorage;
import com.netease.newapp.ui.comment.CommentActivity;
import com.netease.newapp.ui.reply.ReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * Comments of an appreciation: list, write (length, permission, closed comments), like, delete own, report another's, reply entry.
 * Replies of a comment: drafts kept per target (cleared by the comment screen's start), send, like, report, delete own.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class CommentTest {

    /**
     * Opens the comment screen for an appreciation: source_id is a long extra, comment_type
     * selects the kind, and nickname is passed as shown.
     */
    static Activity open(long sourceId, int type) {
        return AppTest.start(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("source_id", sourceId).putExtra("comment_type", type).putExtra("nickname", "阿青"));
    }

    /**
     * Types the text and clicks publish, then runs 200 ms so the request and any toast can happen.
     */
    private static void write(Activity c, String text) {
        ((EditText) c.findViewById(R.id.commentEditText)).setText(text);
        c.findViewById(R.id.tvPublishBtn).performClick();
        AppTest.run(200);
    }

    /**
     * True when at least one comments row has exactly this commentContent.
     */
    private static boolean commented(Store store, String text) {
        return !store.where("comments", x -> text.equals(x.get("commentContent").getAsString())).isEmpty();
    }

    @Test
    public void commentsListWriteLikeDeleteReportAndReply() {
        Store store = AppTest.server().store();
        logIn(10003);
        Activity c = open(1, 1);
        // Waits for a seeded comment to appear before any action on the list.
        assertNotNull(waitFor(root(c), "说得太对了"));

        // write: one character is refused; a real comment is posted and shows
        ShadowToast.reset();
        // A one-character comment is refused with the wordNumExceeded message and is not posted.
        write(c, "好");
        assertEquals(c.getString(R.string.wordNumExceeded), Screens.toastText());
        write(c, "配乐值得单独买原声。");
        // The posted comment is checked first in the store and then on the screen.
        assertTrue(AppTest.runUntil(() -> commented(store, "配乐值得单独买原声。"), 5000));
        assertNotNull(waitFor(root(c), "配乐值得单独买原声。"));

        // like another's comment
        AppTest.run(1500);
        View other = waitFor(root(c), "说得太对了");
        assertNotNull(other);
        // row climbs from the found text up to the list's row view, so the like button is the one
        // in that comment's row.
        row(other).findViewById(R.id.tvFavourNum).performClick();
        // Polls comment 1 until its agreeUserIds contains the liker's id, 10003.
        assertTrue(AppTest.runUntil(() -> store.find("comments", "commentId", 1).get("agreeUserIds").toString().contains("10003"), 5000));

        // report another's comment (copy / report -> reason)
        int reports = store.rows("reports").size();
        // Tapping the comment text opens a menu: report first, then a reason in a second dialog.
        find(row(other), "说得太对了").performClick();
        clickInDialog(c.getString(R.string.report_normal));
        clickInDialog(c.getString(R.string.report_advertise));
        assertTrue(AppTest.runUntil(() -> store.rows("reports").size() == reports + 1, 5000));

        // delete an own comment (copy / delete -> confirm)
        TextView own = waitFor(root(c), "这款游戏的音乐也很棒");
        // On the user's own comment, the menu offers delete, which a confirm dialog follows.
        // Comment 2 must then be gone from the store.
        own.performClick();
        clickInDialog(c.getString(R.string.report_delete));
        clickInDialog(c.getString(R.string.report_yes));
        assertTrue(AppTest.runUntil(() -> store.find("comments", "commentId", 2) == null, 5000));

        // the reply button opens the replies of the comment
        row(other).findViewById(R.id.tvReply).performClick();
        // The reply button starts ReplyActivity directly, so the next started intent is checked by
        // class name.
        Intent replies = shadowOf(c).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), replies.getComponent().getClassName());
    }

    @Test
    public void noPermissionAndClosedCommentsRefuse() {
        Store store = AppTest.server().store();
        logIn(10002);
        // Marks user 10002 as barred from commenting on the server side for the try block only.
        store.user(10002).addProperty("commentForbidden", 1);
        try {
            Activity c = open(1, 1);
            assertNotNull(waitFor(root(c), "说得太对了"));
            ShadowToast.reset();
            write(c, "我也想说两句");
            // The refusal comes from the server, so a toast is awaited before its text is
            // compared, and no comments row may exist for the text.
            assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            assertEquals(c.getString(R.string.no_auth_to_comment), Screens.toastText());
            assertFalse(commented(store, "我也想说两句"));
        } finally {
            store.user(10002).remove("commentForbidden");
        }
        // appreciation 3 does not take comments: the input stays off
        Activity closed = open(3, 1);
        AppTest.run(2000);
        assertFalse(closed.findViewById(R.id.commentEditText).isEnabled());
    }

    @Test
    public void repliesKeepADraftPerTargetAndSendLikeReportDelete() {
        Store store = AppTest.server().store();
        logIn(10003);
        // Seeds a reply draft for target id 1 and replyType 1, so the clearing done by start can
        // be seen.
        ReplyResponseEntity.ReplyEntity old = new ReplyResponseEntity.ReplyEntity();
        old.id = 1;
        old.replyType = 1;
        old.replyContent = "旧草稿";
        ReplyDraftStorage.saveReply(old);
        Activity c = open(1, 1);
        CommentActivity.start(c, 1L, 1, "阿青");   // the comment screen's start clears the drafts
        assertTrue(android.text.TextUtils.isEmpty(ReplyDraftStorage.getReplyContent(1L, 1)));
        // Consumes the start queued by CommentActivity.start, so AppTest.next after the reply
        // click gets the reply screen.
        shadowOf(c).getNextStartedActivity();

        View comment = waitFor(root(c), "说得太对了");
        row(comment).findViewById(R.id.tvReply).performClick();
        Activity r = AppTest.next(c);
        EditText input = r.findViewById(R.id.commentEditText);
        View reply = waitFor(root(r), "同感");
        assertNotNull(reply);

        // on a reply to a reply, the replied-to name opens that user's page
        row(waitFor(root(r), "哈哈，一起玩吧。")).findViewById(R.id.tvReplyUserName).performClick();
        assertEquals(10001L, shadowOf(r).getNextStartedActivity().getLongExtra("upUserId", 0));

        // typing to the comment, switching to reply 1 and back: each target keeps its text
        input.setText("回复评论");
        row(reply).findViewById(R.id.tvReply).performClick();
        assertEquals("", input.getText().toString());
        input.setText("回复楼层");
        root(r).findViewById(R.id.tvReply).performClick();   // the header's reply button: the comment again
        assertEquals("回复评论", input.getText().toString());
        row(reply).findViewById(R.id.tvReply).performClick();
        assertEquals("回复楼层", input.getText().toString());

        // send to reply 1; the new reply is stored with its target
        r.findViewById(R.id.tvPublishBtn).performClick();
        assertTrue(AppTest.runUntil(() -> !store.where("commentReplies", x -> "回复楼层".equals(x.get("replyContent").getAsString())
                && x.get("replyType").getAsInt() == 2).isEmpty(), 5000));

        // like reply 1, report reply 1 (another's), delete the own one
        AppTest.run(1500);
        // The row is looked up again in the reply list before further clicks, since the list can
        // be redrawn after the send.
        reply = waitFor(r.findViewById(R.id.recyclerView), "同感");
        row(reply).findViewById(R.id.tvFavourNum).performClick();
        // The like is checked on reply 1's agreeUserIds, and the report adds exactly one reports
        // row.
        assertTrue(AppTest.runUntil(() -> store.find("commentReplies", "id", 1).get("agreeUserIds").toString().contains("10003"), 5000));
        int reports = store.rows("reports").size();
        find(row(reply), "同感").performClick();
        clickInDialog(r.getString(R.string.report_normal));
        clickInDialog(r.getString(R.string.report_advertise));
        assertTrue(AppTest.runUntil(() -> store.rows("reports").size() == reports + 1, 5000));
        View replies = r.findViewById(R.id.recyclerView);
        assertNotNull(waitFor(replies, "回复楼层"));
        // The user's own new reply offers delete; after the confirm, no commentReplies row may
        // hold its text.
        waitFor(replies, "回复楼层").performClick();
        clickInDialog(r.getString(R.string.report_delete));
        clickInDialog(r.getString(R.string.report_yes));
        assertTrue(AppTest.runUntil(() -> store.where("commentReplies", x -> "回复楼层".equals(x.get("replyContent").getAsString())).isEmpty(), 5000));
    }
}
