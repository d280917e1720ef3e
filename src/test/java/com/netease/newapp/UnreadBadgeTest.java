/*
 * Drives one logged-in user through the IM flow from start to finish. MainActivity, started with
 * the nimPush extra, starts an intent for the recent-contacts action. The Me tab's badge is then
 * checked against NimChat's unread count as a message arrives. Finally, that recorded intent is
 * resolved and started to reach the recent list and then the chat. The badge view and the list
 * adapter are kept from the screens where they were found, so the last asserts see the state the
 * chat screen leaves behind.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newapp.nim.NimChat;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.nim.uikit.recent.RecentContactsActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.standin.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S14c: the Me tab's unread badge follows the IM unread count; the IM push (nimPush) opens the recent contacts, an entry the chat. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    /** Starts the activity the intent's action resolves to, as the system would. */
    private static <T extends Activity> T startResolved(Intent intent, Class<T> expected) {
        // The package manager must map the intent to the expected class before it is started, so a
        // wrong intent filter fails here rather than starting some other screen.
        assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return AppTest.start(expected, intent);
    }

    @Test
    public void badgeFollowsUnreadAndPushOpensRecentContactsThenChat() {
        // Account 10001 matches "up10001", the receiver of the message delivered below, so that
        // message counts as unread for this user.
        ChatTest.logIn(10001);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("nimPush", true);
        Activity main = AppTest.start(MainActivity.class, push);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.netease.newapp.ACTION_MSG_RECENT_CONTACTS", opened.getAction());

        main.findViewById(R.id.button_me).performClick();
        TextView name = main.findViewById(R.id.tvName);
        // Waits up to 10000 ms for the profile name to load, so the badge is read only once the Me
        // tab has its data and GONE means no unread, not "not loaded yet".
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
        View badge = main.findViewById(R.id.unreadMsg);
        assertEquals(View.GONE, badge.getVisibility());

        // a message arriving shows the badge (recent-contact observer)
        ImStandIn.get().deliverP2PMessage("up10002", "up10001", "新消息");
        AppTest.run(200);
        assertEquals(1, NimChat.getUnreadCount());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // recent contacts: the entry with its unread count; a click opens the chat, which reads it
        RecentContactsActivity recent = startResolved(opened, RecentContactsActivity.class);
        AppTest.run(200);
        ListView list = recent.findViewById(R.id.nim_recent_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.nim_recent_unread)).getText().toString());
        // A click on row 0 starts the chat; AppTest.next takes the screen started from the recent
        // list.
        list.performItemClick(row, 0, 0);
        P2PMessageActivity chat = AppTest.next(recent);
        AppTest.run(200);
        assertEquals("up10002", chat.getAccount());
        assertEquals(1, ((ListView) chat.findViewById(R.id.nim_message_list)).getAdapter().getCount());
        // Opening the chat reads the message, so the count drops from 1 to 0 and the badge hides
        // again.
        assertEquals(0, NimChat.getUnreadCount());
        assertEquals(View.GONE, badge.getVisibility());
        // A new row view is asked of the adapter, since the row taken earlier still holds the old
        // "1".
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.nim_recent_unread).getVisibility());

    }
}
