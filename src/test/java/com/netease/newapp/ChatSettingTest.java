/*
 * Tests the IM chat settings screen for user 10001 chatting with up10002. openChat starts
 * P2PMessageActivity from NimChat's intent, and openSettings clicks the title's first button. The
 * first test checks the avatar and user-row links to the home page, mute and block through
 * FriendService, clearing the history and a report row in the Store. The second test checks that
 * the state carries into a new settings screen. It also checks that a refused change when logged
 * out restores the box, and that the actions are hidden for the user's own account.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.newapp.nim.NimChat;
import com.netease.newapp.nim.setting.PrivateMsgSettingActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.standin.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S14b: the chat's settings button → chat settings: mute, block, clear history, report, the user's page; avatar click in chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {

    /**
     * startChat starts from the application context, so the intent is read from the application's
     * shadow and the activity is started by hand.
     */
    private static P2PMessageActivity openChat(String accid) {
        NimChat.startChat(RuntimeEnvironment.getApplication(), accid, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        P2PMessageActivity chat = AppTest.start(P2PMessageActivity.class, intent);
        AppTest.run(200);
        return chat;
    }

    private static PrivateMsgSettingActivity openSettings(P2PMessageActivity chat) {
        ((ViewGroup) chat.findViewById(R.id.nim_title_buttons)).getChildAt(0).performClick();
        PrivateMsgSettingActivity settings = AppTest.next(chat);
        AppTest.run(200);
        return settings;
    }

    /**
     * Checks by class name that a home page was started, and returns its accid extra for
     * comparison.
     */
    private static String openedAccid(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals("com.netease.newapp.ui.web.otherhome.OtherHomePageActivity", opened.getComponent().getClassName());
        return opened.getStringExtra("accid");
    }

    @Test
    public void settingsMuteBlockClearReportAndUserPage() {
        ChatTest.logIn(10001);
        // One incoming message is delivered before the chat opens, so the list holds exactly one
        // row.
        ImStandIn.get().deliverP2PMessage("up10002", "up10001", "在吗");
        P2PMessageActivity chat = openChat("up10002");
        ListView list = chat.findViewById(R.id.nim_message_list);
        assertEquals(1, list.getAdapter().getCount());

        // avatar click in the chat → the sender's home page
        list.getAdapter().getView(0, null, list).findViewById(R.id.nim_message_avatar_left).performClick();
        assertEquals("up10002", openedAccid(chat));

        PrivateMsgSettingActivity settings = openSettings(chat);
        assertEquals("up10002", settings.getIntent().getStringExtra("CONTACT_ID"));
        CheckBox mute = settings.findViewById(R.id.noRemindBtn);
        CheckBox block = settings.findViewById(R.id.blockBtn);
        assertFalse(mute.isChecked());
        assertFalse(block.isChecked());

        mute.performClick();
        AppTest.run(200);
        // Muting means FriendService no longer needs to notify for up10002.
        assertFalse(NIMClient.getService(FriendService.class).isNeedMessageNotify("up10002"));
        // After a successful change the box stays enabled.
        assertTrue(mute.isEnabled());
        block.performClick();
        AppTest.run(200);
        assertTrue(NIMClient.getService(FriendService.class).isInBlackList("up10002"));

        // clear history, confirmed: the chat shows no messages
        settings.findViewById(R.id.removeRecordBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // dialogbtn_right confirms the clear.
        confirm.findViewById(R.id.dialogbtn_right).performClick();
        AppTest.run(200);
        // The list is the chat's own, so clearing from settings empties the open chat and shows
        // its empty view.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.nim_message_empty).getVisibility());

        // report: a reason reaches the API stand-in as a report of the user
        int before = AppTest.server().store().where("reports", r -> true).size();
        settings.findViewById(R.id.informBtn).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((LinearLayout) report.findViewById(R.id.llItemContainer)).getChildAt(0).performClick();
        // waiting for the answer's toast too: one still on its way would show in the next test's start
        assertTrue(AppTest.runUntil(() -> AppTest.server().store().where("reports", r -> true).size() == before + 1
                && settings.getString(R.string.im_report_done).equals(Screens.toastText()), 5000));
        // reportContentType 1 marks a report against a user, with the chat partner as reported and
        // 10001 as reporter.
        assertTrue(AppTest.server().store().where("reports", r -> r.get("beReportedUserId").getAsLong() == 10002
                && r.get("reporterId").getAsLong() == 10001 && r.get("reportContentType").getAsInt() == 1).size() > 0);

        // the user's row → the home page
        settings.findViewById(R.id.userInfoArea).performClick();
        assertEquals("up10002", openedAccid(settings));
    }

    @Test
    public void stateRulesAndFailuresAndOwnAccount() {
        ChatTest.logIn(10001);
        P2PMessageActivity chat = openChat("up10002");
        PrivateMsgSettingActivity settings = openSettings(chat);
        CheckBox mute = settings.findViewById(R.id.noRemindBtn);
        CheckBox block = settings.findViewById(R.id.blockBtn);
        mute.performClick();
        block.performClick();
        AppTest.run(200);

        // the state is kept: a new settings screen is seeded checked
        PrivateMsgSettingActivity again = openSettings(chat);
        assertTrue(((CheckBox) again.findViewById(R.id.noRemindBtn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.blockBtn)).isChecked());

        // unchecking lifts both
        ((CheckBox) again.findViewById(R.id.noRemindBtn)).performClick();
        ((CheckBox) again.findViewById(R.id.blockBtn)).performClick();
        AppTest.run(200);
        assertTrue(NIMClient.getService(FriendService.class).isNeedMessageNotify("up10002"));
        assertFalse(NIMClient.getService(FriendService.class).isInBlackList("up10002"));

        // a refused change (IM logged out) puts the box back as it was
        NimChat.logout();
        CheckBox blockAgain = again.findViewById(R.id.blockBtn);
        blockAgain.performClick();
        AppTest.run(200);
        // The box returns to unchecked and stays enabled, so the user can try again.
        assertFalse(blockAgain.isChecked());
        assertTrue(blockAgain.isEnabled());

        // for the user's own account the mute/block area and the report entry are hidden
        ChatTest.logIn(10001);
        PrivateMsgSettingActivity self = AppTest.start(PrivateMsgSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateMsgSettingActivity.class).putExtra("CONTACT_ID", "up10001"));
        assertEquals(View.GONE, self.findViewById(R.id.actionArea).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.informBtn).getVisibility());
    }
}
