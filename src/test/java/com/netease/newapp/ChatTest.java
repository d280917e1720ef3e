/*
 * Runs a private-chat flow under Robolectric against the test server and the ImStandIn IM
 * singleton. logIn saves the app user and session from the server store, then logs the IM side in
 * with that user's accid and token. The test opens user 10002's home page, taps its send-message
 * button and checks which account and category the chat opened with. It then sends a text through
 * the chat's own input and checks the message list and the recent contacts, and finally delivers
 * an incoming reply. ContactSearchTest reuses logIn.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.standin.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** S14a: a private chat opened from another user's home page; a text sent shows in it and in the recent contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Logs the app user in (session + user row) and the IM side with the accid/token of the row, as LoginManager does. */
    static UserEntity logIn(long upUserId) {
        Store store = AppTest.server().store();
        // The store row is JSON, so Gson maps it onto UserEntity; accid and accidToken for the IM
        // login below come from this object.
        UserEntity user = new Gson().fromJson(store.find("users", "upUserId", upUserId), UserEntity.class);
        LoginManager.saveUserEntity(user);
        LoginStorage.saveSession(store.createSession(upUserId));
        // Resets the IM singleton before logging in, so the login and the later recents and unread
        // counts start from its reset state.
        ImStandIn.get().reset();
        NimChat.login(user.accid, user.accidToken);
        // Keeps the app's loop running for up to 5000 ms until the IM status reads LOGINED; the
        // test fails here if it never does.
        assertTrue(AppTest.runUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED, 5000));
        return user;
    }

    static List<RecentContact> recents() {
        List<RecentContact> out = new ArrayList<>();
        // The query answers through a callback that fills out. It fires only while AppTest.run
        // drives the loop, so the run below is needed; if it has not fired, the list comes back
        // empty.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                out.addAll(result);
            }
        });
        AppTest.run(100);
        return out;
    }

    /**
     * Types into the chat's input and clicks its send button, then runs 200 ms so the send and the
     * list update can finish.
     */
    static void send(P2PMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.nim_message_input)).setText(text);
        chat.findViewById(R.id.nim_message_send).performClick();
        AppTest.run(200);
    }

    static String lastMessage(P2PMessageActivity chat) {
        ListView list = chat.findViewById(R.id.nim_message_list);
        // Reads the newest message as the adapter's last item, at index getCount() - 1, cast to
        // IMMessage.
        return ((IMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getContent();
    }

    @Test
    public void homePageOpensChatAndATextSentShowsInItAndInRecentContacts() {
        logIn(10001);
        // The id is put as a long (10002L) because an int extra would not be returned by
        // getLongExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherHomePageActivity.class).putExtra("upUserId", 10002L);
        Activity home = AppTest.start(OtherHomePageActivity.class, intent);
        // Gives the home page 3000 ms to load before its button is used.
        AppTest.run(3000);
        home.findViewById(R.id.tvSendMessage).performClick();
        // The click starts the chat asynchronously, so the test polls until a started activity is
        // queued, then takes it with AppTest.next.
        assertTrue(AppTest.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        P2PMessageActivity chat = AppTest.next(home);
        // The IM account is the user id with the "up" prefix, and category 1 is the value expected
        // for this pair.
        assertEquals("up10002", chat.getAccount());
        assertEquals(1, chat.getCategory().intValue());

        send(chat, "你好");
        assertEquals("你好", lastMessage(chat));
        // Once a message is listed, the chat's empty-state view must be hidden.
        assertEquals(android.view.View.GONE, chat.findViewById(R.id.nim_message_empty).getVisibility());
        List<RecentContact> recents = recents();
        // The contact just written to must come first in the recent contacts, carrying the sent
        // text as its content.
        assertEquals("up10002", recents.get(0).getContactId());
        assertEquals("你好", recents.get(0).getContent());

        // a reply while the chat is open shows in it and is read at once
        ImStandIn.get().deliverP2PMessage("up10002", "up10001", "收到");
        // Runs the loop so the delivered message reaches the open chat. An unread count of 0 shows
        // it was marked read on arrival.
        AppTest.run(200);
        assertEquals("收到", lastMessage(chat));
        assertEquals(0, NimChat.getUnreadCount());
    }
}
