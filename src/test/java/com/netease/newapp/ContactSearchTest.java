/*
 * Tests contact search from the messages screen under Robolectric, using ChatTest.logIn for user
 * 10001. openRecentContacts opens the Me tab, waits for the user's nickname to load, then starts
 * RecentContactsActivity from the intent that the messages entry queues. shows compares the search
 * list with expected names, both in order and in count. One test checks the default list and a
 * nickname search, and that a click adds an imDialogues row and opens the chat. The other checks
 * the empty result and a user whose row refuses chats.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newapp.ui.main.MainActivity;
import com.netease.nim.uikit.recent.RecentContactsActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

/** Me tab → messages → search: mutual followers, search by nickname, a click opens a dialogue on the server and the chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    /**
     * The main screen must show the logged-in nickname before the messages entry is used, so the
     * data behind it has loaded.
     */
    private static RecentContactsActivity openRecentContacts() {
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        TextView name = main.findViewById(R.id.tvName);
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
        ((View) main.findViewById(R.id.unreadMsg).getParent()).findViewById(R.id.ivMore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The queued intent is resolved through the package manager to make sure it targets
        // RecentContactsActivity, and the test then starts that screen itself with it.
        assertEquals(RecentContactsActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return AppTest.start(RecentContactsActivity.class, intent);
    }

    /**
     * True only when the list has exactly names.length rows and each row's contactName matches in
     * order. One extra or missing row, or a different order, gives false.
     */
    private static boolean shows(ListView list, String... names) {
        if (list.getAdapter().getCount() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            // Each row is built fresh through the adapter with no view to reuse, so the check does
            // not depend on what is laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (!names[i].equals(((TextView) row.findViewById(R.id.contactName)).getText().toString())) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void searchListsMutualFollowersFindsByNicknameAndOpensTheChat() {
        ChatTest.logIn(10001);
        RecentContactsActivity recent = openRecentContacts();
        recent.findViewById(R.id.nim_recent_search).performClick();
        AppTest.run(100);
        ListView list = recent.findViewById(R.id.contactList);
        // Before any query, the list is expected to hold exactly one mutual follower.
        assertTrue(AppTest.runUntil(() -> shows(list, "风铃"), 5000));

        ((EditText) recent.findViewById(R.id.searchInput)).setText("小");
        assertTrue(AppTest.runUntil(() -> shows(list, "小树"), 5000));
        // Counts dialogues before the click, because opening a chat from search creates one on the
        // server.
        int dialogues = AppTest.server().store().where("imDialogues", d -> true).size();
        // Clicks the first row with a freshly built view at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(AppTest.runUntil(() -> shadowOf(recent).peekNextStartedActivity() != null, 5000));
        P2PMessageActivity chat = AppTest.next(recent);
        assertEquals("up10003", chat.getAccount());
        assertEquals(dialogues + 1, AppTest.server().store().where("imDialogues", d -> true).size());
        // With N dialogues before the click, both the table size and the chat's category must
        // equal N + 1.
        assertEquals(dialogues + 1, chat.getCategory().intValue());
    }

    @Test
    public void noMatchAndAUserWhoTakesNoChats() {
        ChatTest.logIn(10001);
        RecentContactsActivity recent = openRecentContacts();
        recent.findViewById(R.id.nim_recent_search).performClick();
        AppTest.run(100);
        ListView list = recent.findViewById(R.id.contactList);
        TextView empty = recent.findViewById(R.id.emptyText);

        // the caller is not among the results; no match shows the empty text
        ((EditText) recent.findViewById(R.id.searchInput)).setText("阿青");
        // Polls for an empty list and a visible empty text together; the caller's own nickname
        // must not be found.
        assertTrue(AppTest.runUntil(() -> list.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(recent.getString(R.string.im_search_empty), empty.getText().toString());

        // a user whose row takes no chats: no chat opens, an error toast shows
        JsonObject bob = AppTest.server().store().find("users", "upUserId", 10002);
        bob.addProperty("allowChat", 0);
        try {
            ((EditText) recent.findViewById(R.id.searchInput)).setText("");
            assertTrue(AppTest.runUntil(() -> shows(list, "风铃"), 5000));
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            // A toast must appear and no activity may be queued, so no chat opened.
            assertEquals(null, shadowOf(recent).peekNextStartedActivity());
        } finally {
            bob.remove("allowChat");
        }
    }
}
